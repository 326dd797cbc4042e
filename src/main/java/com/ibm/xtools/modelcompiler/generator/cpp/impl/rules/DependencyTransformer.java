/*
 * Turns each dependency in a set into C++ includes or forward declarations for the client element.
 * build skips invalid dependencies, then for each classifier supplier reads the kindInHeader and
 * kindInImplementation properties and, for each location, adds nothing, a forward declaration or
 * an include. Per-dependency state (properties, doc, currentDependency, topLevel) is set by the
 * outer loop and read by the per-supplier helpers, so those helpers depend on being called from
 * build. A requested forward declaration that cannot be made falls back to an include.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.DependencyNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;

public class DependencyTransformer
{
	final EObject element;

	final Set<Dependency> deps;

	final CPPContext context;

	/**
	 * Top-level element of the current supplier; a forward declaration is only made when the
	 * supplier is itself that element.
	 */
	NamedElement topLevel;

	CppPropertyAccessor properties;

	String doc;

	/**
	 * Used in warnings for the dependency being processed; the finally block resets it to null
	 * even if processing throws.
	 */
	Dependency currentDependency;

	/**
	 * Qualified name of the client element, or "<EClassName>" when it is not a NamedElement, shown
	 * in the fallback-to-include warning.
	 */
	String sourceName;

	public void build()
	{
		try
		{
			for (Dependency dependency : deps)
			{
				currentDependency = dependency;
				if (!isValidDependency(dependency))
				{
					continue;
				}

				properties = context.generator.newPropertyAccessor(dependency);
				doc = context.generator.formatDocumentation(dependency);

				for (NamedElement element : dependency.getSuppliers())
				{
					if (element instanceof Classifier)
					{
						Classifier supplier = (Classifier) element;
						// An unresolved proxy supplier is reported to the URI resolver and as an
						// error naming the first client, and gets no include or forward
						// declaration.
						if (supplier.eIsProxy())
						{
							InternalEObject iobj = (InternalEObject) supplier;
							context.generator.getModelLoader().getPlatformURIResolver().reportResolverError(
								iobj.eProxyURI(),
								context.generator.getMessageList(),
								null);
							context.generator.error(dependency, "Unable to resolve Dependency from '%s' to '%s'", //$NON-NLS-1$
													RTUtils.getEProxyName((EObject) dependency.getClients().get(0)),
													RTUtils.getEProxyName(supplier));
						}
						else
						{
							topLevel = CPPGenUtils.topLevelElement(supplier);
							traceDep(dependency);
							build(supplier);
						}
					}
				}
			}
		}
		finally
		{
			currentDependency = null;
		}
	}

	boolean isValidDependency(Dependency dependency)
	{
		if (dependency.eIsProxy())
			return false;

		// Dependencies from a protocol client get the extra supplier check below.
		boolean isProtocolDep = false;
		for (NamedElement client : dependency.getClients())
		{
			if (RTUtils.isProtocol(client))
			{
				isProtocolDep = true;
				break;
			}
		}

		for (NamedElement element : dependency.getSuppliers())
		{
			if (element instanceof Package)
				return false;

			if (isProtocolDep)
			{
				// For protocol clients, a dependency is dropped when any supplier is an interface
				// whose name ends with "~".
				if (element instanceof Interface && element.getName().endsWith("~")) //$NON-NLS-1$
					return false;
			}
		}

		return true;
	}

	void traceDep(Dependency dep)
	{
		// The early return skips building the URI when tracing is off.
		if (!context.generator.getMessageList().isTraceEnabled())
			return;

		context.generator.trace("Processing dependency %s", EcoreUtil.getURI(dep)); //$NON-NLS-1$
	}

	void traceBuild(Locations loc, String msg, Classifier supplier)
	{
		if (!context.generator.getMessageList().isTraceEnabled())
			return;

		context.generator.trace("Adding %s to %s in %s", msg, supplier.getName(), loc.name()); //$NON-NLS-1$
	}

	void build(Classifier supplier)
	{
		build(supplier, Locations.InHeader, "kindInHeader"); //$NON-NLS-1$
		build(supplier, Locations.InBody, "kindInImplementation"); //$NON-NLS-1$
	}

	void build(Classifier supplier, Locations location, String property)
	{
		// Only "none" and "forward reference" are recognised; any other value, including null,
		// falls through to a plain include.
		String strength = properties.getGeneralString(property);
		context.generator.trace("C++ dependency kind is '%s' in '%s'", strength, property); //$NON-NLS-1$

		if ("none".equals(strength)) //$NON-NLS-1$
		{
			traceBuild(location, "<no include or forward>", supplier); //$NON-NLS-1$
			return;
		}

		if ("forward reference".equals(strength)) //$NON-NLS-1$
		{
			if (buildForwardDeclaration(supplier, location))
			{
				traceBuild(location, "<forward>", supplier); //$NON-NLS-1$
				return;
			}
			else
			{
				context.generator.trace("Cannot generate forward reference to %s in %s", //$NON-NLS-1$
										supplier.getName(),
										location.name());

				// Enumerations fall back to an include without a warning; other suppliers warn
				// before being included.
				if (!(supplier instanceof Enumeration))
				{
					context.generator.warning(currentDependency,
											  DependencyNLS.WillInclude,
											  RTUtils.getSimpleQualifiedNamed(currentDependency),
											  sourceName,
											  supplier.getName());
				}
			}
		}

		traceBuild(location, "<include>", supplier); //$NON-NLS-1$

		// The dependency's documentation is attached only to the header include, not the body one.
		context.organizer.addInclude(supplier, location, location.equals(Locations.InHeader) ? doc
			: null);
	}

	boolean buildForwardDeclaration(Classifier supplier, Locations location)
	{
		// Nested types cannot be forward-declared, so they are included instead.
		if (supplier != topLevel)
		{
			context.generator.trace("Cannot generate forward reference to non-toplevel type %s", //$NON-NLS-1$
									supplier.getName());
			return false;
		}

		// Capsules get a capsule forward declaration. Protocols and types the generator refuses to
		// forward-declare return false, so the caller falls back to an include.
		if (RTUtils.isCapsule(supplier))
		{
			context.organizer.addFwCapsule((org.eclipse.uml2.uml.Class) supplier, location);
		}
		else if (RTUtils.isProtocol(supplier))
		{
			context.generator.trace("Cannot generate forward reference to protocol %s", //$NON-NLS-1$
									supplier.getName());
			return false;
		}
		else if (!context.generator.canForwardDeclare(supplier))
		{
			context.generator.trace("Type %s is typedef or 'generate class' attribute is disabled", //$NON-NLS-1$
									supplier.getName());
			return false;
		}
		else
		{
			context.organizer.addFwClass(supplier, location);
		}

		return true;
	}

	public DependencyTransformer(EObject element, Set<Dependency> deps, CPPContext context)
	{
		this.element = element;
		this.context = context;
		this.deps = deps;
		sourceName =
				(element instanceof NamedElement) ? ((NamedElement) element).getQualifiedName()
					: "<" + element.eClass().getName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
