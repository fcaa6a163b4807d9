/*
 * One entry in the user's collection list, pointing to the collected content by relation id and
 * table type, with an image and a title.
 */
package com.ixbetia.huangshi3exp.domain;

public class PersonCollectBean {
	public String collectId;
	public String relationId;//用他就行
	public String relationImgUrl;
	public String relationTitle;
	public String tableType;
	
	
	@Override
	public String toString() {
		// Prints all five fields.
		return "PersonCollectBean [collectId=" + collectId + ", relationId="
				+ relationId + ", relationImgUrl=" + relationImgUrl
				+ ", relationTitle=" + relationTitle + ", tableType="
				+ tableType + "]";
	}

}
