/*
 * Reads UML XMI resources while parsing and adjusts the standard UML handling. UML elements are
 * created through a factory that yields RT implementations, string values are interned, byte-array
 * feature values are dropped, and a fragments annotation flags the owning RTResource. Dependency
 * client and supplier values that are already present are skipped. Duplicates are found by object
 * equality or by URI with any query stripped from the fragment, and dependencies in file resources
 * are queued in the loader's relationship cache. Package, class and unresolved-reference errors
 * are swallowed and can be traced to the resource set's message list.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.StringPool;
import com.ibm.xtools.modelcompiler.core.cache.impl.RelationshipCache;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.PackageNotFoundException;
import org.eclipse.emf.ecore.xmi.UnresolvedReferenceException;
import org.eclipse.emf.ecore.xmi.XMIException;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.internal.resource.UMLHandler;

/**
 * SAX handler for reading raw and fragmented models.
 * 
 */
public class RTHandler extends UMLHandler
{
	/**
	 * Read once when the class is loaded and false unless the property is set to true, so
	 * tolerated errors in error() stay silent by default.
	 */
	public static final boolean TRACE_UNRECOGNIZED_CONTENT = Boolean.parseBoolean(System.getProperty("traceUnrecognizedContent", "false"));

	protected final IRTModelLoader loader;

	/**
	 * Creates the UML elements of loaded models, with the RT implementations of ports and properties
	 */
	static final EFactory RT_UML_FACTORY = new RTUMLFactory() {
		// Reports the standard UML package, so metadata lookups made through this factory resolve
		// against the UML metamodel.
		@Override
		public EPackage getEPackage() {
			return UMLPackage.eINSTANCE;
		}
	};

	/**
	 * The loader is kept so that setFeatureValue can reach its relationship cache.
	 */
	public RTHandler(IRTModelLoader loader, XMLResource xmiResource, XMLHelper helper, Map<?, ?> options)
	{
		super(xmiResource, helper, options);
		this.loader = loader;
	}

	@Override
	public void processingInstruction(String target, String data)
	{
		// Only this one target is dropped; every other processing instruction still reaches the
		// superclass.
		if ("com.ibm.xtools.emf.core.signature".equals(target))
			//
			// model signature is ignored
			//
			return;

		// call superclass
		super.processingInstruction(target, data);
	}

	/**
	 * Steps run in order: byte-array values return first, strings are interned before the fragment
	 * check compares them, and dependency ends are filtered last.
	 */
	@Override
	protected void setFeatureValue(EObject object, EStructuralFeature feature, Object value, int position)
	{
		// !!!!! a hook to remove custom type for function body properties
		if (EcorePackage.Literals.EBYTE_ARRAY.equals(feature.getEType()))
			return;

		// The cast assumes every value set on an EString feature is a String.
		if (EcorePackage.Literals.ESTRING.equals(feature.getEType()))
		{
			// intern strings to save memory
			value = StringPool.intern((String) value);
		}

		// For example, an annotation whose source is the fragments marker sets the flag; the cast
		// assumes the resource being read is an RTResource.
		if (feature == EcorePackage.Literals.EANNOTATION__SOURCE && "com.ibm.xtools.uml.msl.fragments".equals(value))
			//
			// resource has fragments
			//
			((RTResource) xmlResource).internalSetHasFragments(true);

		//
		// skip duplicate client or supplier references and register
		// dependencies of file resources with the relationship cache
		//
		if (feature == UMLPackage.Literals.DEPENDENCY__CLIENT || feature == UMLPackage.Literals.DEPENDENCY__SUPPLIER)
		{
			// A duplicate returns before registration, so it is neither stored again nor added to
			// the cache a second time.
			if (containsDuplicateValue(object, feature, value))
				return;

			// Only resources with a file URI register, and the dependency itself, not the client
			// or supplier, is passed to delayedAdd.
			if (xmlResource.getURI().isFile())
			{
				RelationshipCache rcache = (RelationshipCache) loader.getRelationshipCache();
				rcache.delayedAdd(object);
			}
		}

		// Every value not returned above gets the standard handling.
		super.setFeatureValue(object, feature, value, position);
	}

	/**
	 * Reports a duplicate only for a feature backed by a non-empty BasicEList. A single-valued
	 * feature or any other list type always yields false. eGet with resolve false and basicGet
	 * read entries without resolving proxies, so an unresolved proxy is matched by URI. For
	 * example, a proxy at m.uml#_a and a new value at m.uml#_a?x count as the same.
	 */
	boolean containsDuplicateValue(EObject object, EStructuralFeature feature, Object value)
	{
		InternalEObject internalEObj = (InternalEObject) object;

		if (false == value instanceof EObject)
			return false;

		Object existingValue = internalEObj.eGet(feature, false);
		if (existingValue == null)
			return false;

		if (existingValue instanceof BasicEList<?>)
		{
			BasicEList<?> basicList = (BasicEList<?>) existingValue;

			if (basicList.isEmpty())
				return false;

			URI valueURI = EcoreUtil.getURI((EObject) value);
			for (int i = 0; i < basicList.size(); i++)
			{
				Object client = basicList.basicGet(i);
				if (client.equals(value))
				{
					return true;
				}
				if (client instanceof InternalEObject)
				{
					URI proxyURI = EcoreUtil.getURI((EObject) client);

					if (isEqualURIs(valueURI, proxyURI))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Matches when the fragment-trimmed resource URIs are equal and the fragments agree up to
	 * their first question mark.
	 */
	static boolean isEqualURIs(URI uri1, URI uri2)
	{
		if (uri1 == null || uri2 == null)
			return false;

		URI resourceURI1 = uri1.trimFragment();
		URI resourceURI2 = uri2.trimFragment();
		boolean nullResources = resourceURI1 == null && resourceURI2 == null;
		if (resourceURI1 != null && resourceURI2 != null && !resourceURI1.equals(resourceURI2))
		{
			return false;
		}
		if (false == nullResources && resourceURI1 == null)
		{
			return false;
		}
		if (false == nullResources && resourceURI2 == null)
		{
			return false;
		}

		String fragment1 = uri1.fragment();
		String fragment2 = uri2.fragment();
		boolean nullFragments = fragment1 == null && fragment2 == null;
		// Both fragments absent but resources present means the resource URIs alone decide, and
		// they were already found equal.
		if (nullFragments && false == nullResources)
		{
			return true;
		}
		// A fragment on only one side never matches.
		if (false == nullFragments && fragment1 == null)
		{
			return false;
		}
		if (false == nullFragments && fragment2 == null)
		{
			return false;
		}

		// Strip query
		int sep1 = fragment1.indexOf('?');
		// Trace: _x?q gives sep1 2 and _x gives sep2 2 (its length), so the first two characters
		// are compared and match.
		int sep2 = fragment2.indexOf('?');

		if (sep1 < 0)
			sep1 = fragment1.length();
		if (sep2 < 0)
			sep2 = fragment2.length();

		// Prefixes of different length cannot be equal.
		if (sep1 != sep2)
			return false;

		return fragment1.regionMatches(0, fragment2, 0, sep1);
	}

	/**
	 * Left empty, so mixed text content is discarded instead of processed.
	 */
	protected void handleMixedText()
	{
		// we are not interested in xhtml text extraction
	}

	@Override
	protected EObject createObjectFromFactory(EFactory factory, String typeName)
	{
		// Only a UMLFactory is swapped for RT_UML_FACTORY; other factories pass through unchanged.
		return super.createObjectFromFactory(factory instanceof UMLFactory ? RT_UML_FACTORY : factory, typeName);
	}

	@Override
	protected EObject createObject(EFactory factory, EClassifier type, boolean documentRoot)
	{
		// Applies the same swap on the classifier-based creation path, so both paths yield RT
		// implementations.
		return super.createObject(factory instanceof UMLFactory ? RT_UML_FACTORY : factory, type, documentRoot);
	}

	/**
	 * Any prefix containing lowercase notation returns no factory, so elements from that namespace
	 * are not created.
	 */
	@Override
	protected EFactory getFactoryForPrefix(String prefix)
	{
		// we are not interested in NOTATION nsURI
		if (prefix.indexOf("notation") >= 0)
			return null;

		// pass to the superclass
		return super.getFactoryForPrefix(prefix);
	}

	/**
	 * Only these three exception types are tolerated; every other error goes to the superclass.
	 */
	@Override
	public void error(XMIException e)
	{
		// we are tolerant to certain class loading problems
		if (e instanceof PackageNotFoundException || e instanceof org.eclipse.emf.ecore.xmi.ClassNotFoundException
				|| e instanceof UnresolvedReferenceException)
		{
			// traced only when explicitly enabled
			if (TRACE_UNRECOGNIZED_CONTENT)
			{
				// The trace is skipped when the resource set has no message list.
				MessageList messages = getMessageList();
				if (messages != null)
					messages.trace(e.getMessage());
			}
		}
		else
			super.error(e);
	}

	@Override
	protected void handleProxy(InternalEObject proxy, String uriLiteral)
	{
		// Drops the query before the superclass records the proxy URI, for example m.uml#_x?q
		// becomes m.uml#_x. Because sep must be above 0, a question mark in the first position is
		// kept.
		int sep = uriLiteral.indexOf('?');

		if (sep > 0)
			uriLiteral = uriLiteral.substring(0, sep);

		super.handleProxy(proxy, uriLiteral);
	}

	public RTResourceSet getRTResourceSet()
	{
		// The cast assumes the resource set is an RTResourceSet.
		return (RTResourceSet) resourceSet;
	}

	public MessageList getMessageList()
	{
		return getRTResourceSet().getMessageList();
	}
}
