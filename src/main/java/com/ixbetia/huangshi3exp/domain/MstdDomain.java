package com.ixbetia.huangshi3exp.domain;

/**
 * 民生通道的记录类型。MinShengTongDaoActivity 只声明了它的列表（mstds），
 * 列表里显示的记录用的是 MstdRecodeDomain.MstdRecodeItem。
 */
public class MstdDomain {

}
