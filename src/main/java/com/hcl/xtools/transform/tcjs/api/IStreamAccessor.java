/*
 * Supplies an identifier and a fresh input stream for some readable content.
 */
package com.hcl.xtools.transform.tcjs.api;

import java.io.IOException;
import java.io.InputStream;

public interface IStreamAccessor {

	public String getId();

	public InputStream openStream()
			throws IOException;

}
