package com.ibm.xtools.modelcompiler.generator.cpp;

import com.hcl.xtools.transform.tcjs.server.DeclLocation;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.zip.GZIPOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Refactoring data contains name locations of model elements.
 * Name locations are actual source code locations, from which generation was done.
 * This allows to identify which type/function/state/data was linked to which actual source.
 *
 */
public final class MCRefactoringData {
	final Set<URI> uries = new LinkedHashSet<>();
	final Map<EObject, Map<Path, Set<DeclLocation>>> locations = new ConcurrentHashMap<>();
	final Set<Path> modifiedFiles = new ConcurrentSkipListSet<>();
	final Set<Path> removedFiles = new ConcurrentSkipListSet<>();

	final MessageList messages;

	/** Load-time fields, not permanently attached to the state of this object */
	volatile IRTModelLoader loader;

	/**
	 * Creates new refactoring data without any transformation rules
	 *
	 * @param messages messages
	 */
	private MCRefactoringData(MessageList messages) {
		this.messages = messages;
	}

	public final boolean isEmpty() {
		return locations.isEmpty();
	}

	public final void addModifiedFile(Path path) {
		if(path != null){
			modifiedFiles.add(path);
		}
	}

	public final void addRemovedFile(Path path){
		if(path != null) {
			removedFiles.add(path);
		}
	}

	/**
	 * Resolve all EObjects that corresponds to URIes in model
	 */
	public final void resolve(IRTModelLoader loader) {
		this.loader = loader;
		uries.forEach(uri -> {
			var eObject = loader.getResourceSet()
					.getEObject(uri, false);
			if ((eObject != null) && !eObject.eIsProxy()) {
				locations.put(eObject, new ConcurrentHashMap<>());
			} else {
				messages.trace("RefactorData: Failed to resolve %s", uri);
			}
		});
	}

	/**
	 * @param eObject Source eobject
	 * @param declaredName Name in the source code
	 * @param file Source file
	 * @param offset Source offset
	 * @param length Name length
	 */
	public final void addLocation(EObject eObject, String declaredName, Path file, int offset, int length) {
		if (eObject == null) {
			return;
		}

		var loc = new DeclLocation(file, declaredName, offset, length);
		Map<Path, Set<DeclLocation>> m = locations.get(eObject);

		if (m == null) {
			// Locations are collected only for objects resolved from the requested URIes
			return;
		}

		messages.formatInfo("Added name location for %s to %s [%d - %d]", declaredName, file, offset, length);
		Set<DeclLocation> locs = m.computeIfAbsent(file, (k) -> new ConcurrentSkipListSet<>());
		locs.add(loc);
	}


	/**
	 * Deserialize refactoring data
	 */
	public static MCRefactoringData create(MessageList messages, byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}

		MCRefactoringData result = new MCRefactoringData(messages);

		try (var in = new DataInputStream(new ByteArrayInputStream(data))) {
			for (int size = in.readInt(); size > 0; size--) {
				URI uri = URI.createURI(in.readUTF());
				result.uries.add(uri);
			}

			return result;
		} catch (Exception e) {
			messages.add(new Message(e));
			return null;
		}
	}

	/**
	 * Serialize refactoring data.
	 * <br>
	 * Refactoring data contains following:
	 * <ul>
	 *   <li>Total size of EObjects
	 * </ul>
	 */
	byte[] encode() {
		var out = new ByteArrayOutputStream();
		try (DataOutputStream dout = new DataOutputStream(new GZIPOutputStream(out))) {
			dout.writeInt(locations.size());
			for (var entry : locations.entrySet()) {
				var uri = EcoreUtil.getURI(entry.getKey());
				if (uri.isFile()) {
					// Make uri relative so it is easy to resolve it with any resource set
					// This requires valid platform resource mapping set
					uri = loader.getPlatformURIResolver()
							.deresolve(uri);
				}
				dout.writeUTF(URI.decode(uri.toString()));

				dout.writeInt(entry.getValue()
						.size());

				for (var items : entry.getValue().entrySet()) {
					dout.writeUTF(items.getKey()
							.toString());
					dout.writeInt(items.getValue()
							.size());
					for (var loc : items.getValue()) {
						DeclLocation.encode(loc, dout);
					}
				}
			}

			dout.writeInt(modifiedFiles.size());
			for (var path : modifiedFiles) {
				dout.writeUTF(path.toString());
			}

			dout.writeInt(removedFiles.size());
			for (var path : removedFiles) {
				dout.writeUTF(path.toString());
			}
		} catch (Exception e) {
			messages.add(new Message(e));
		}

		return out.toByteArray();
	}

	@Override
	public String toString() {
		var sb = new StringBuilder();
		sb.append("URIes: ");
		uries.forEach(u -> sb.append(u)
				.append(' '));
		sb.append(System.lineSeparator());

		sb.append("Locations: ")
				.append(System.lineSeparator());
		locations.forEach((obj, m) -> {
			sb.append("    eObject = ")
					.append(EcoreUtil.getURI(obj))
					.append(System.lineSeparator());
			m.values()
					.forEach(loc -> sb.append("        ")
							.append(loc)
							.append(System.lineSeparator()));
		});

		return sb.toString();
	}

	/**
	 * Returns refactoring data created by specified generator
	 */
	public static byte[] get(ICPPGenerator generator) {
		MCRefactoringData data = generator.getOption(ICPPGenerator.Option.COLLECT_REFACTOR_DATA);
		if (data != null) {
			return data.encode();
		}
		return null;
	}

	/**
	 * Returns true if EObject is registered within MC for refactoring
	 */
	public final boolean isIncluded(EObject sourceEObject) {
		return sourceEObject != null &&
				locations.containsKey(sourceEObject);
	}
}
