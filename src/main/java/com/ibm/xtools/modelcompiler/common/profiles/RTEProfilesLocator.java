package com.ibm.xtools.modelcompiler.common.profiles;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.emf.common.util.URI;

/**
 * This class assists with finding location of RTE profiles
 * 
 * 
 */
public final class RTEProfilesLocator {

	public static final String RTE_PROFILES = "rteprofiles";

	public static final String UMLRealTime = "UMLRealTime.epx";

	public static final String SystemElements = "SystemElements.epx";

	public static final String RTE_LIBS = "rtelibs";

	public static final String RTE_LIBS_CPP = "cpp";

	public static final String RTE_LIBS_C = "c";

	public static final String RTE_LIBS_COMMON = "common";

	public static final String RTE_CPP_PRIMITIVE_DATATYPES = "CppPrimitiveDatatypes.emx";

	public static final String RTE_C_PRIMITIVE_DATATYPES = "CPrimitiveDatatypes.emx";

	public static final String RTE_CORE_LIBRARY = "RTCoreLibrary.emx";

	/**
	 * Returns URL of the named entry in the RTE profiles location.
	 * 
	 * @param name
	 *            name of entry in profiles location
	 * @return
	 * @see #getProfileContainer()
	 */
	public static URL getProfileURL(String name) {
		return RTEProfilesLocator.class.getClassLoader().getResource(RTE_PROFILES + "/" + name); //$NON-NLS-1$
	}

	/**
	 * Returns container URI that can be used to reference UML2 defined
	 * profiles.
	 * 
	 * <pre>
	 * URI contUri = RTEProfilesLocator.getProfileContainer();
	 * URI generatorProfileURI = contUri.appendSegment(UMLRealTime);
	 * </pre>
	 * 
	 */
	public static URI getProfileContainer() {
		// fast path: avoid using extra string processing if possible to keep
		// performance
		if(profileContainer.get() != null)
			return profileContainer.get();

		URL urlToGenerator = RTEProfilesLocator.class.getResource("/" + RTEProfilesLocator.RTE_PROFILES //$NON-NLS-1$
				+ "/" + RTEProfilesLocator.UMLRealTime); //$NON-NLS-1$
		URI result = null;
		if(urlToGenerator != null) {
			String path = urlToGenerator.getPath().substring(0,
					urlToGenerator.getPath().indexOf(RTEProfilesLocator.RTE_PROFILES));
			if("file".equals(urlToGenerator.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("file:" + path); //$NON-NLS-1$
			} else if("jar".equals(urlToGenerator.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("jar:" + path); //$NON-NLS-1$
			}
		}

		if(result != null) {
			profileContainer.set(result);
			return result;
		} else {
			throw new IllegalStateException("Unrecognized location for RTE profiles: " + urlToGenerator);
		}
	}

	/**
	 * Returns URI to CPP libs profiles
	 * 
	 * @return
	 * @see #getProfileContainer()
	 */
	public static URI getCppLibContainer() {
		// fast path: avoid using extra string processing if possible to keep
		// performance
		if(cppLibContainer.get() != null)
			return cppLibContainer.get();

		URL urlToLib = RTEProfilesLocator.class.getResource("/" + RTEProfilesLocator.RTE_LIBS + "/"
				+ RTEProfilesLocator.RTE_LIBS_CPP + "/" + RTEProfilesLocator.RTE_CPP_PRIMITIVE_DATATYPES); //$NON-NLS-1$
		URI result = null;
		if(urlToLib != null) {
			String path = urlToLib.getPath().substring(0,
					urlToLib.getPath().indexOf(RTEProfilesLocator.RTE_CPP_PRIMITIVE_DATATYPES));
			if("file".equals(urlToLib.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("file:" + path); //$NON-NLS-1$
			} else if("jar".equals(urlToLib.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("jar:" + path); //$NON-NLS-1$
			}
		}

		if(result != null) {
			cppLibContainer.set(result);
			return result;
		} else {
			throw new IllegalStateException("Unrecognized location for RTE CPP libs: " + urlToLib);
		}
	}

	/**
	 * Returns URI to C libs profiles
	 * 
	 * @return
	 * @see #getProfileContainer()
	 */
	public static URI getCLibContainer() {
		// fast path: avoid using extra string processing if possible to keep
		// performance
		if(cLibContainer.get() != null)
			return cLibContainer.get();

		URL urlToLib = RTEProfilesLocator.class.getResource("/" + RTEProfilesLocator.RTE_LIBS + "/"
				+ RTEProfilesLocator.RTE_LIBS_C + "/" + RTEProfilesLocator.RTE_C_PRIMITIVE_DATATYPES); //$NON-NLS-1$
		URI result = null;
		if(urlToLib != null) {
			String path = urlToLib.getPath().substring(0,
					urlToLib.getPath().indexOf(RTEProfilesLocator.RTE_C_PRIMITIVE_DATATYPES));
			if("file".equals(urlToLib.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("file:" + path); //$NON-NLS-1$
			} else if("jar".equals(urlToLib.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("jar:" + path); //$NON-NLS-1$
			}
		}

		if(result != null) {
			cLibContainer.set(result);
			return result;
		} else {
			throw new IllegalStateException("Unrecognized location for RTE C libs: " + urlToLib);
		}
	}

	/**
	 * Returns URI to common lib profiles (RTCoreLibrary)
	 * 
	 * @return
	 * @see #getProfileContainer()
	 */
	public static URI getCoreLibContainer() {
		// fast path: avoid using extra string processing if possible to keep
		// performance
		if(commonLibContainer.get() != null)
			return commonLibContainer.get();

		URL urlToLib = RTEProfilesLocator.class.getResource("/" + RTEProfilesLocator.RTE_LIBS
				+ "/" + RTEProfilesLocator.RTE_LIBS_COMMON + "/" + RTEProfilesLocator.RTE_CORE_LIBRARY); //$NON-NLS-1$
		URI result = null;
		if(urlToLib != null) {
			String path = urlToLib.getPath().substring(0,
					urlToLib.getPath().indexOf(RTEProfilesLocator.RTE_CORE_LIBRARY));
			if("file".equals(urlToLib.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("file:" + path); //$NON-NLS-1$
			} else if("jar".equals(urlToLib.getProtocol())) { //$NON-NLS-1$
				result = URI.createURI("jar:" + path); //$NON-NLS-1$
			}
		}

		if(result != null) {
			commonLibContainer.set(result);
			return result;
		} else {
			throw new IllegalStateException("Unrecognized location for RTE Common libs: " + urlToLib);
		}
	}

	static final AtomicReference<URI> profileContainer = new AtomicReference<URI>(null);

	static final AtomicReference<URI> cppLibContainer = new AtomicReference<URI>(null);

	static final AtomicReference<URI> cLibContainer = new AtomicReference<URI>(null);

	static final AtomicReference<URI> commonLibContainer = new AtomicReference<URI>(null);

	public enum Lang {
		C, CPP;
	}
}
