package com.ibm.xtools.modelcompiler.core.task;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.core.ModelCompilerCore;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.storage.impl.RTResourceSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

public class DefaultSourceExpander implements ISourceExpander {

	static final String[] RTResourcesList = {				
		"CPrimitiveDatatypes.emx",
		"RTCClasses.emx",
		"RTCComponents.emx",
		"RTCoreLibrary.emx",
		"CppPrimitiveDatatypes.emx",
		"CPPPrimitiveTypes.emx",
		"RTClasses.emx",
		"RTComponents.emx",
		"RTDComponents.emx",
		"RTDInterface.emx",
		"RTDTIFComponents.emx",
		"RTDTransportIntegrationClasses.emx",
		"CPrimitiveDatatypes.emx",
		"RTCClasses.emx",
		"RTCComponents.emx",
		"RTCoreLibrary.emx",
		"CppPrimitiveDatatypes.emx",
		"CPPPrimitiveTypes.emx",
		"RTClasses.emx",
		"RTComponents.emx",
		"RTDComponents.emx",
		"RTDInterface.emx",
		"RTDTIFComponents.emx",
		"RTDTransportIntegrationClasses.emx",
		"connexisProfile.epx",
		"CorbaProfile.epx",
		"cpp_profile.epx",
		"CppPropertySets.epx",
		"CPropertySets.epx",
		"Default.epx",
		"Deployment.epx",
		"InteractionProfile.epx",
		"Language.epx",
		"Mapping.epx",
		"ProfileBase.epx",
		"PropertySets.epx",
		"StructuredConstraint.epx",
		"SystemElements.epx",
		"UMLRealTime.epx",
		"connexisProfile.epx",
		"CorbaProfile.epx",
		"cpp_profile.epx",
		"CppPropertySets.epx",
		"CPropertySets.epx",
		"Default.epx",
		"Deployment.epx",
		"InteractionProfile.epx",
		"Language.epx",
		"Mapping.epx",
		"ProfileBase.epx",
		"PropertySets.epx",
		"StructuredConstraint.epx",
		"SystemElements.epx",
		"UMLRealTime.epx",
		"RoseAnalysisDatatypes.library.uml",
		"RoseJavaDatatypes.library.uml",
		"RoseAnalysisDatatypes.library.uml",
		"RoseJavaDatatypes.library.uml",
		"ecore.uml",
		"resources.uml",
		"RoseAnalysisDatatypes.library.uml",
		"RoseJavaDatatypes.library.uml",
		"RoseAnalysisDatatypes.library.uml",
		"RoseJavaDatatypes.library.uml",
		"CORBAPrimitiveTypes.uml"		
	};
	
	static final Set<String> RTResources = new HashSet<>(Arrays.asList(RTResourcesList));
	

	class ExpandRule {
		
		final MessageList messages;
		final IModelBuildTask task;
		final Set<EObject> result = new LinkedHashSet<>();
		final IRTModelLoader loader;
		
		ExpandRule(MessageList messages, IRTModelLoader loader, IModelBuildTask task) {
			this.task = task;
			this.loader = loader;
			this.messages = messages;
		}
		
		Set<EObject> apply () {
			RTResourceSet resources = loader.getResourceSet();
			IPlatformURIResolver resolver = loader.getPlatformURIResolver();
			
			if (task == ModelCompilerCore.getRTComponent()) {
				// the RT component task expands to a fixed element of the RT classes library
				URI uri = URI.createURI("platform:/plugin/com.ibm.xtools.umldt.rt.cpp.core/libraries/RTClasses.emx#_1MnNgJwwEdu4wYUZIlQWkw"); //$NON-NLS-1$
				add(this.loader.getResourceSet().getEObject(uri, true));
			}
			else {
				for (EntityRef ref: task.getSources()) {
					if (ref.getEObject() != null) {
						add(ref.getEObject());
					} else if (ref.getURI() != null) {
						EObject eObject = resources.getEObject(DefaultSourceExpander.convert(ref.getURI(), resolver), false);
						if (eObject == null) { 
							resolver.reportResolverError(ref.getURI(), messages, String.format("Cannot resolve source '%s' of '%s'", ref.getURI(), task.getId()));
							messages.trace("Cannot resolve '%s' in task '%s'", ref.getURI(), task.getId());	
						}
						add(eObject);
					}
				}				
			}
			
			return result;
		}

		void add(EObject eObject) {
			if (eObject == null) {
				return;
			}

			if (!UMLPackage.Literals.PACKAGE.isSuperTypeOf(eObject.eClass())) {
				// non-package elements are added through their topmost container below a package
				EObject element = getTopElement(eObject);
				if (element != null) {
					result.add(element);
				}
				return;
			}
			
			if (RTUtils.isProtocolContainer(eObject)) {
				add(RTUtils.getProtocolCollaboration((org.eclipse.uml2.uml.Package) eObject));
				return;
			}
			
			// collaborations which are not protocols are skipped
			if (eObject instanceof Collaboration && !RTUtils.isProtocol(eObject)) {
				return;
			}
			
			if (eObject instanceof org.eclipse.uml2.uml.Package) {
				org.eclipse.uml2.uml.Package pack = (org.eclipse.uml2.uml.Package) eObject;
				pack.getOwnedMembers().forEach((member) -> {
					EClass eClass = member.eClass();
					if (UMLPackage.Literals.COLLABORATION.isSuperTypeOf(eClass) && !RTUtils.isProtocol(member)) {
						return;
					}

					if (RTUtils.isProtocol(member)) {
						result.add(member);
					} else if (RTUtils.isProtocolContainer(member)) {
						result.add(RTUtils.getProtocolCollaboration((org.eclipse.uml2.uml.Package) member));
					} else if (UMLPackage.Literals.CLASS.isSuperTypeOf(eClass)
							|| UMLPackage.Literals.ARTIFACT.isSuperTypeOf(eClass)
							|| UMLPackage.Literals.INTERFACE.isSuperTypeOf(eClass)
							|| UMLPackage.Literals.ENUMERATION.isSuperTypeOf(eClass)) {
						result.add(member);
					} else if (UMLPackage.Literals.PACKAGE.equals(eClass)) {
						// recursion
						add(member);
					}
				});

				pack.getPackageImports().forEach((imp) -> {
					org.eclipse.uml2.uml.Package imported = imp.getImportedPackage();
					
					if (imported.eIsProxy()) {
						return;
					}
					
					// pre-included model library
					if (isDefaultRTModelLibrary(imported) || result.contains(imported)) {
						return;
					} 
					
					messages.trace("Added user's imported package %s", imported.getName());
					add(imported);
				});
				
				pack.getElementImports().forEach((imp) -> {
					EObject imported = imp.getImportedElement();
					
					if (imported.eIsProxy() || result.contains(imported)) {
						return;
					} else if (isInDefaultRTModelLibrary(imported)) {
						// elements of the pre-included model libraries are not added
						return;
					} else if (imported instanceof NamedElement) {
						NamedElement element = (NamedElement)imported;
						messages.trace("Added user's imported element %s", element.getQualifiedName());
						add(element);
						return;
					}
				});
			}
		}

		EObject getTopElement(EObject eObject) {
			if (eObject == null || eObject.eContainer() == null) {
				return eObject;
			}
			
			EObject curr = eObject;			
			while (curr.eContainer() != null && !UMLPackage.Literals.PACKAGE.isSuperTypeOf(curr.eContainer().eClass())) {
				curr = curr.eContainer();
			}
			return curr;
		}
	
	}

	// Checks whether the element is contained in one of the default RT model libraries
	public static boolean isInDefaultRTModelLibrary(EObject eObject) {
		if (eObject == null ) {
			return false;
		}
		
		EObject curr = eObject;
		while (curr != null) {
			if (curr instanceof org.eclipse.uml2.uml.Package) {
				if (isDefaultRTModelLibrary((org.eclipse.uml2.uml.Package)curr)) {
					return true;
				}
			}
			
			curr = curr.eContainer();
		}
		return false;
	}
	
	public static boolean isDefaultRTModelLibrary(org.eclipse.uml2.uml.Package pack) {
		if (pack == null) {
			return false;
		}
		
		URI uri = pack.eResource().getURI();
		return RTResources.contains(uri.lastSegment());
	}
	
	static URI convert(URI uri, IPlatformURIResolver resolver) {
		if (uri.isPlatformResource()) {
			return resolver.resolveAsURI(uri);
		}
		
		return uri;
	}
	
	@Override
	public Set<EObject> expand(MessageList messages, IRTModelLoader loader, IModelBuildTask task) {
		if (task == null) {
			return Collections.emptySet();
		} 
		
		return new ExpandRule(messages, loader, task).apply();
	}

	@Override
	public Set<EObject> expandTopElements(MessageList message, IRTModelLoader loader, IModelBuildTask task) {
		RTResourceSet resourceSet = loader.getResourceSet();
		IPlatformURIResolver resolver = loader.getPlatformURIResolver();
		
		Set<EObject> tops = new LinkedHashSet<>();
		task.getTopElements().forEach(ref -> {
			if (ref.getEObject() != null) {
				tops.add(ref.getEObject());
			} else if (ref.getURI() != null) {
				EObject eObject = resourceSet.getEObject(DefaultSourceExpander.convert(ref.getURI(), resolver), false);
				if (eObject != null) {
					tops.add(eObject);
				} else {
					resolver.reportResolverError(ref.getURI(), message, String.format("Cannot resolve top element '%s' of '%s'", ref.getURI(), task.getId()));
				}
			}
	 	});
		
		return tops;
	}
	
}
