package com.hcl.xtools.transform.tcjs.api;

import javax.script.Bindings;

/**
 * Contributes host objects to the JavaScript bindings in which transformation configurations are evaluated.
 */
public interface IBindingsContributor {

	public String getId();

	public void contribute(Bindings bindings);

}
