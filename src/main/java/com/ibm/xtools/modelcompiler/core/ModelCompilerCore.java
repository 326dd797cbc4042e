/*
 * Static factories for the model compiler: a model loader, platform URI resolvers built from a map
 * string or from pattern strings, and transform-configuration converters chosen by TCFormat. For
 * AUTO the converter is a wrapper holding one XML and one JS converter. Its setters fan out to
 * both, and each convert call picks one of them per file, by extension and then by content.
 * ProxyURIResolver memoizes four lookups of a delegate resolver in concurrent maps and forwards
 * everything else.
 */
package com.ibm.xtools.modelcompiler.core;

import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.storage.impl.PlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.impl.RTModelLoader;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.tc.ITransformConfigConverter;
import com.ibm.xtools.modelcompiler.core.tc.impl.JSConverter;
import com.ibm.xtools.modelcompiler.core.tc.impl.XMLConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;

public class ModelCompilerCore {
	
	/**
	 * Each lookup runs once per key through computeIfAbsent and is then reused. dispose only
	 * clears these caches and does not dispose the delegate.
	 */
	static class ProxyURIResolver implements IPlatformURIResolver {

    	// caches the results of the delegate

        public ProxyURIResolver(IPlatformURIResolver delegate) {
            this.delegate = delegate;
        }

    	@Override
		public URI resolveAsURI(URI toBeResolved) {
    		// ConcurrentHashMap.computeIfAbsent stores nothing when the delegate answers null, so
    		// an unresolvable URI is asked again on every call.
    		URI resolved = uriCache.computeIfAbsent(toBeResolved, (key) -> {
    			return delegate.resolveAsURI(toBeResolved);
    		});
    		return resolved;
		}
        
        @Override
        public Path resolveAsPath(URI toBeResolved) {
    		Path resolved = pathCache.computeIfAbsent(toBeResolved, (key) -> {
    			return delegate.resolveAsPath(toBeResolved);
    		});
    		return resolved;
        }

        @Override
        public URI deresolve(URI toBeDeresolved) {
            URI deresolved = invUriCache.computeIfAbsent(toBeDeresolved, (key) -> {
                return delegate.deresolve(toBeDeresolved);
            });
            return deresolved;
        }

        @Override
        public URI deresolve(Path toBeDeresolved) {
            URI deresolved = invPathCache.computeIfAbsent(toBeDeresolved, (key) -> {
                return delegate.deresolve(toBeDeresolved);
            });
            return deresolved;
        }

        @Override
        public void reportResolverError(URI uri, MessageList ml, Object source) {	
			delegate.reportResolverError(uri, ml, source);
		}
		
		@Override
		public void serialize(OutputStream os) throws IOException {
			delegate.serialize(os);
		}
		
		@Override
		public Env getEnv() {
			return delegate.getEnv();
		}
		
		@Override
		public void dispose() {
			uriCache.clear();
			invUriCache.clear();
			pathCache.clear();
			invPathCache.clear();
		}
		
		final IPlatformURIResolver delegate;

        /**
         * The forward caches are keyed by the unresolved URI; the inverse caches are keyed by the
         * resolved URI or path.
         */
        final Map<URI, URI> uriCache = new ConcurrentHashMap<>();
        final Map<URI, URI> invUriCache = new ConcurrentHashMap<>();
        final Map<URI, Path> pathCache = new ConcurrentHashMap<>();
        final Map<Path, URI> invPathCache = new ConcurrentHashMap<>();
    }

    public static IRTModelLoader createModelLoader() {
    	return new RTModelLoader();	
    }

	public enum TCFormat {
		XML,
		JS,
		AUTO; // auto-detect

		/**
		 * Null gives AUTO, a case-insensitive name match gives that format, and any other text
		 * falls back to XML. For example, "js" gives JS and "yaml" gives XML.
		 */
		public static TCFormat parse(String s) {
			if(s == null) {
				return AUTO;
			}
			for(TCFormat format : values()) {
				if(format.name().equalsIgnoreCase(s)) {
					return format;
				}
			}
			return XML;
		}
	}
    
    public static ITransformConfigConverter createTCConverter(TCFormat format) {
    	switch(format) {
    		case XML: return new XMLConverter();			
    		case JS: return new JSConverter();
			default: {
				// auto-detect
				return new ITransformConfigConverter() {
					final JSConverter jsConverter = new JSConverter();
					final XMLConverter tcConverter = new XMLConverter();

					// Kept so that getBuildVariants can return what was last set; both inner
					// converters also receive the same reference.
					IBuildVariants buildVariants;

					public void setPlatformURIResolver(IPlatformURIResolver resolver) {
						jsConverter.setPlatformURIResolver(resolver);
						tcConverter.setPlatformURIResolver(resolver);
					}
					public void setMessageList(MessageList messageList) {
						jsConverter.setMessageList(messageList);
						tcConverter.setMessageList(messageList);
					}

					// Compares the text from the last dot onward, dot included, ignoring case. For
					// example, "model.TCJS" yields ".TCJS", which matches ".tcjs"; a name with no
					// dot matches nothing.
					boolean matchExtension(Path path, String ... extensions) {
						String fname = path.toString();
						int p = fname.lastIndexOf('.');
						if(p < 0) {
							return false;
						}
						String ext = fname.substring(p);
						for(String extension : extensions) {
							if(extension.equalsIgnoreCase(ext)) {
								return true;
							}
						}
						return false;
					}

					// Decision order: a .tc extension picks XML, .tcjs or .js picks JS, and
					// otherwise the file's first bytes are checked for an XML declaration.
					ITransformConfigConverter select(Path file) {

						// by name
						Path fileName = file.getFileName();

						if(matchExtension(fileName, ".tc")) {
							return tcConverter;
						}
						
						if(matchExtension(fileName, ".tcjs", ".js")) {
							return jsConverter;
						}

						// by contents
						try(InputStream in = Files.newInputStream(file)) {
							// look for an XML declaration at the start of the file
							byte[] xml = "<?xml".getBytes();
							byte[] head = new byte[xml.length];
							// One read may return fewer bytes than requested. A short read, or a
							// file shorter than "<?xml", counts as not XML and goes to JS.
							int headLength = in.read(head);
							if(headLength == head.length && Arrays.equals(xml, head)) {
								return tcConverter;
							} else {
								return jsConverter;
							}
						}
						catch (Exception e) {
							// fall back to TC XML
							return tcConverter;												
						}
					}
					
					public IModelBuildTask convert(int nFlags, Path file) {
						// Selection happens on each call, so one wrapper can convert a mix of XML
						// and JS configuration files.
						return this.select(file).convert(nFlags, file);
					}

					@Override
					public void setBuildVariants(IBuildVariants buildVariants) {
						this.buildVariants = buildVariants;
						
						jsConverter.setBuildVariants(buildVariants);
						tcConverter.setBuildVariants(buildVariants);
					}
					
					@Override
					public IBuildVariants getBuildVariants() {
						return this.buildVariants;
					}
				};				
			}
    	}
    }
    
    public static IModelBuildTask getRTComponent() {
    	// Returns the same static task held by XMLConverter on every call.
    	return XMLConverter.RTComponent;
    }
    
	public static IPlatformURIResolver createPlatformURIResolver(Env env, String platMap) {
		// Each call builds a new resolver and returns whatever readMap produces from the given map
		// string.
		return new PlatformURIResolver(env).readMap(platMap);
	}

    public static IPlatformURIResolver createPlatformURIResolver(Env env, String[] platUri) {
    	return new PlatformURIResolver(env).readPatterns(platUri);    	
	}

}
