package de.evdaro.copta_analysis.uppaal.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Maps <target ref="..."/>. Ref should equal the id attribute of one location in the same template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UpTarget {

	@XmlAttribute(name = "ref")
	private String Ref;

	public String getRef() {
		return Ref;
	}

	public void setRef(String ref) {
		Ref = ref;
	}

}
