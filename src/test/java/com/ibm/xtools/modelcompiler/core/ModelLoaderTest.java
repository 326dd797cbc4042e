package com.ibm.xtools.modelcompiler.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.modelcompiler.properties.PropertiesManagerService;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.core.cache.IPropertiesCache;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.task.DefaultSourceExpander;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.tc.impl.XML2JS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads transformation configurations and models through
 * {@link ModelCompilerCore#createModelLoader()}, configured as the model
 * compiler's loadModels does, on a copy of the workspace
 * <code>ws</code> (projects App and Lib).
 */
class ModelLoaderTest {

	/**
	 * A fresh directory for each test, filled from the ws resource before every test.
	 */
	@TempDir
	Path ws;

	final List<Message> errors = new ArrayList<>();

	/**
	 * Errors are also kept apart, so a test can read their text and clear them without touching
	 * the other messages.
	 */
	final MessageList messages = new MessageList() {
		@Override
		public void add(Message message) {
			super.add(message);
			if (message.kind == MessageKind.ERROR) {
				errors.add(message);
			}
		}
	};

	final Env env = new Env();

	@BeforeEach
	void copyWorkspace() throws IOException, URISyntaxException {
		// Paths.get on the resource URI needs the ws resource to be a directory on the file
		// system.
		Path source = Paths.get(getClass().getResource("ws").toURI());
		try (Stream<Path> files = Files.walk(source)) {
			// The walk is collected first and visits a directory before its contents, so each
			// directory exists before files are copied into it.
			for (Path file : files.collect(Collectors.toList())) {
				// Resolving the relative path as a string still works if the two paths belong to
				// different file systems.
				Path target = ws.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Each test starts with the copied workspace as the current directory; one test moves it.
		env.setMessageList(messages);
		env.setCWD(ws);
	}

	/**
	 * The platform URI resolver and setRoots take the same roots, and all settings are made before
	 * load.
	 */
	IRTModelLoader load(String[] roots, Path... files) throws IOException {
		IRTModelLoader loader = ModelCompilerCore.createModelLoader();
		loader.setEnv(env);
		loader.setMessageList(messages);
		loader.setPlatformURIResolver(ModelCompilerCore.createPlatformURIResolver(env, roots));
		loader.setRoots(roots);
		loader.load(files);
		return loader;
	}

	static List<String> names(Collection<? extends EObject> elements) {
		return elements.stream().map(e -> ((NamedElement) e).getName()).collect(Collectors.toList());
	}

	String errorText() {
		return errors.stream().map(m -> m.message).collect(Collectors.joining("\n"));
	}

	@Test
	void tcjsWithPrerequisiteAndModel() throws IOException {
		IRTModelLoader loader = load(new String[] { ws.toString() }, ws.resolve("App/app.tcjs"));
		// The supplier builds the error text only when the assertion fails.
		assertTrue(errors.isEmpty(), this::errorText);
		assertTrue(loader.isLoaded());

		IModelBuildTask task = loader.getBuildTasks().get(0);
		assertEquals(ws.resolve("App/app.tcjs").toString(), task.getId().toFileString());
		assertEquals("-O2", task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompileArguments"));
		List<IModelBuildTask> prerequisites = task.getPrerequisites();
		assertEquals(ws.resolve("Lib/lib.tcjs").toString(), prerequisites.get(0).getId().toFileString());
		// Prerequisites come in order: the Lib configuration first, then the RT component.
		assertEquals(ModelCompilerCore.getRTComponent(), prerequisites.get(1));

		// the elements the task builds, its top capsule, and those of its prerequisite
		DefaultSourceExpander expander = new DefaultSourceExpander();
		// Expanding the task gives its source elements in model order, Top then Data.
		assertEquals(List.of("Top", "Data"), names(expander.expand(messages, loader, task)));
		EObject top = expander.expandTopElements(messages, loader, task).iterator().next();
		assertTrue(RTUtils.isCapsule(top));
		assertEquals(List.of("Base"), names(expander.expand(messages, loader, prerequisites.get(0))));

		// the attribute's type comes from the C++ primitive types library
		Property count = ((org.eclipse.uml2.uml.Class) top).getOwnedAttribute("count", null);
		assertEquals("int", count.getType().getName());
		// loaded with the RT implementation, which takes an inherited port's or property's type from the redefined one
		assertTrue(count instanceof com.ibm.xtools.modelcompiler.core.storage.impl.RTPropertyImpl);
		assertEquals(List.of(count), loader.findByQName("App.Top.count", "."));
		assertTrue(loader.getAllLoadedFiles().containsAll(List.of(ws.resolve("App/App.emx"), ws.resolve("Lib/Lib.emx"))));
	}

	@Test
	void missingModelAndUnknownRootAreReported() throws IOException {
		// Both the current directory and the only root point to places without the projects, so
		// each of the three files reports its own error and nothing is loaded.
		env.setCWD(Files.createDirectory(ws.resolve("elsewhere")));
		IRTModelLoader loader = load(new String[] { ws.resolve("none").toString() }, ws.resolve("App/missing.emx"),
				ws.resolve("App/app.tcjs"), ws.resolve("App/app.tc"));
		String text = errorText();
		assertTrue(text.contains("File '" + ws.resolve("App/missing.emx") + "' does not exist"), text);
		// the JavaScript TC can not open its prerequisite, the XML TC names the project of its sources
		assertTrue(text.contains("Failed to load TC from file: " + ws.resolve("App/app.tcjs")), text);
		assertTrue(text.contains("Can not find path for project 'App'"), text);
		assertTrue(loader.getAllLoadedFiles().isEmpty());
	}

	@Test
	void xmlTCConvertedToJavaScriptLoadsToSameProperties() throws IOException {
		String[] roots = { ws.toString() };
		// The XML configuration is loaded before any conversion runs.
		IModelBuildTask xml = load(roots, ws.resolve("App/app.tc")).getBuildTasks().get(0);
		// a .tc that is not XML is reported and left out, the next one is converted (was a NullPointerException)
		Path notXML = Files.writeString(ws.resolve("App/notxml.tc"), "let tc = TCF.define(TCF.CPP_TRANSFORM);");
		new XML2JS(messages, ModelCompilerCore.createPlatformURIResolver(env, roots)).convert(notXML, ws.resolve("App/app.tc"));
		// Row 1, column 1, because the file's first character is already not XML.
		assertTrue(errorText().contains("ParseError at [row,col]:[1,1]"), this::errorText);
		// The errors are cleared so the next load is checked only against its own errors.
		errors.clear();
		assertTrue(Files.exists(ws.resolve("App/common.tcjs")));
		IModelBuildTask js = load(roots, ws.resolve("App/app.tcjs")).getBuildTasks().get(0);
		assertTrue(errors.isEmpty(), this::errorText);

		for (IModelBuildTask task : List.of(xml, js)) {
			assertEquals("-O2", task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompileArguments"));
			// Both forms are expected to resolve their sources and top elements to the same
			// platform URIs.
			assertEquals(URI.createURI("platform:/resource/App/App.emx#App"), task.getSources().iterator().next().getURI());
			assertEquals(URI.createURI("platform:/resource/App/App.emx#Top"), task.getTopElements().iterator().next().getURI());
			assertEquals(List.of(ModelCompilerCore.getRTComponent()), task.getPrerequisites());
			assertEquals(1, task.getParents().size());
		}
	}

	@Test
	void multilinePropertyConvertedToJavaScriptKeepsItsText() throws IOException {
		// The value carries a type prefix, &quot; and &#10; entities, a backslash-t sequence,
		// backticks and ${x}. Read back, the prefix is dropped and the entities decoded, while the
		// rest stays literal, which the JavaScript template literal must also keep.
		Path tc = Files.writeString(ws.resolve("App/pre.tc"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<TransformationConfiguration name=\"pre\" forwardTransformation=\"com.ibm.xtools.umldt.rt.transform.cpp.UML2CppTransform\">\n"
				+ "  <Property id=\"com.ibm.xtools.umldt.rt.transform.cpp.CommonPreface\" value=\"com.ibm.xtools.transform.core.metatype.string#define TEXT &quot;a\\tb `${x}`&quot;&#10;#define N 2\"/>\n"
				+ "</TransformationConfiguration>\n");
		String[] roots = { ws.toString() };
		String text = load(roots, tc).getBuildTasks().get(0).getProperty("com.ibm.xtools.umldt.rt.transform.cpp.CommonPreface");
		assertEquals("#define TEXT \"a\\tb `${x}`\"\n#define N 2", text);
		new XML2JS(messages, ModelCompilerCore.createPlatformURIResolver(env, roots)).convert(tc);
		IRTModelLoader loader = load(roots, ws.resolve("App/pre.tcjs"));
		assertTrue(errors.isEmpty(), this::errorText);
		// the template literal starts and ends with a line break
		assertEquals(text, loader.getBuildTasks().get(0).<String>getProperty("com.ibm.xtools.umldt.rt.transform.cpp.CommonPreface").trim());
	}

	@Test
	void platformURIOfProjectWithSpaces() throws IOException {
		Path project = Files.createDirectory(ws.resolve("My App"));
		// The root is given as "name=path", which binds a project name that contains a space.
		IPlatformURIResolver resolver = ModelCompilerCore.createPlatformURIResolver(env, "My App=" + project);
		// a model's reference escapes the spaces
		assertEquals(project.resolve("My Model.emx"), resolver.resolveAsPath(URI.createPlatformResourceURI("My App/My Model.emx", true)));
	}

	@Test
	void pathmapVariableOfModelReference() throws IOException {
		Path uses = ws.resolve("App/Uses.emx");
		// The line starting with # is a comment. ${LIBS} is defined on the next line, before the
		// pathmap is loaded.
		Path pathmap = Files.write(ws.resolve("pathmap.txt"), List.of("# shared models", "SHARED=file:${LIBS}/Lib/"));
		env.readFromString(messages, "LIBS=" + ws);
		IRTModelLoader loader = ModelCompilerCore.createModelLoader();
		loader.setEnv(env);
		loader.setMessageList(messages);
		loader.loadPathmap(pathmap);
		loader.load(uses);
		assertEquals("Base", general(loader).getName());
		// A resolved reference is no longer a proxy.
		assertFalse(general(loader).eIsProxy());

		// the same mapping as the server sends it
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The binary form is a count, then name and path pairs written with writeUTF; here the
		// path is plain, not a file: URI.
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(1);
			out.writeUTF("SHARED");
			out.writeUTF(ws.resolve("Lib").toString());
		}
		loader = ModelCompilerCore.createModelLoader();
		loader.setEnv(env);
		loader.setMessageList(messages);
		loader.loadPathmap(new ByteArrayInputStream(bytes.toByteArray()), IRTModelLoader.PathmapFileFormat.BINARY);
		loader.load(uses);
		assertFalse(general(loader).eIsProxy());
		assertTrue(errors.isEmpty(), this::errorText);

		// unmapped, the reference stays unresolved
		loader = ModelCompilerCore.createModelLoader();
		loader.setEnv(env);
		loader.setMessageList(messages);
		loader.load(uses);
		assertTrue(general(loader).eIsProxy());
	}

	static Classifier general(IRTModelLoader loader) {
		// Expects exactly one element named Derived and reads its first general.
		return ((org.eclipse.uml2.uml.Class) loader.findByName("Derived").get(0)).getGenerals().get(0);
	}

	@Test
	void cppPropertiesReadBack() throws IOException {
		// No roots are needed to load a model file directly.
		IRTModelLoader loader = load(new String[0], ws.resolve("App/App.emx"));
		assertTrue(errors.isEmpty(), this::errorText);
		EObject data = loader.findByQName(new String[] { "App", "Data" }).get(0);
		EObject top = loader.findByQName(new String[] { "App", "Top" }).get(0);

		// CppPropertySets stereotype applications, by group
		List<DynamicEObjectImpl> general = loader.getPropertiesCache().getStereotypeApplications(IPropertiesCache.Lang.CPP, data, IPropertiesCache.General);
		assertEquals(1, general.size());
		assertEquals("#include <vector>", general.get(0).eGet(general.get(0).eClass().getEStructuralFeature("headerPreface")));
		// Only the General group of the C++ language holds a set here.
		assertTrue(loader.getPropertiesCache().getStereotypeApplications(IPropertiesCache.Lang.CPP, data, IPropertiesCache.TargetRTS).isEmpty());
		assertTrue(loader.getPropertiesCache().getStereotypeApplications(IPropertiesCache.Lang.C, data, IPropertiesCache.General).isEmpty());

		// annotation properties through the C++ descriptor, for the elements they apply to
		String group = IRTPropertyDescriptor.Groups.General_Annotation.toString();
		PropertiesManagerService service = loader.getPropertyService();
		assertEquals(Boolean.TRUE, service.getValue("C++", data, group, "copyConstructorDelete"));
		// Top is a capsule, where this property does not apply, so it has no value.
		assertNull(service.getValue("C++", top, group, "copyConstructorDelete"));
	}
}
