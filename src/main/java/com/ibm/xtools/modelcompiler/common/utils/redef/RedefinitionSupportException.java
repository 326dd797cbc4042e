/*
 * Unchecked exception raised when redefinition lookups fail, such as for multiple redefinitions or
 * no owning classifier.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

public class RedefinitionSupportException
	extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public RedefinitionSupportException(String reason)
	{
		super(reason);
	}
}
