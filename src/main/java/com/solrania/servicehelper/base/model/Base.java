/*
 * Contract for models that fill their own fields from a DOM node list.
 */
package com.solrania.servicehelper.base.model;

import org.w3c.dom.NodeList;

public interface Base {
	public void set(NodeList nl);
}
