// Stand-in for the Baidu navigation SDK (a map renderer, not to be had): the listener a guidance
// panel is given by its owner. PickPointView only keeps it, so it has no calls.
package com.baidu.navisdk.ui.routeguide.subview;

public interface SubViewListener {
}
