/*
 * Generates C++ once into a shared workspace and checks the generated headers, sources, makefiles
 * and mapping archive by text search. Other tests generate into their own temporary folders to
 * cover non-inclusive makefiles, listing modes, diamond-shaped TC parents and error cases. Run
 * first writes a project Gen holding a .project file, the saved model and a JavaScript TC. Its
 * generate step loads that TC with a model loader and runs the generator with fixed options,
 * recording each message. The @BeforeAll method must set run and out before any test reads files.
 * The last three tests call DepExtractor, DescriptorHint and ConstantFolder directly.
 */
package com.ibm.xtools.modelcompiler.generator.cpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.ModelCompilerCore;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.DescriptorHint;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.ConstantFolder;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PortNLS;
import com.ibm.xtools.modelcompiler.generator.make.DepExtractor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Generates C++ from the model of {@link GenModel} with a JavaScript TC, the
 * generator created by {@link CPPGeneratorFacade} and configured as the
 * model compiler's configureGenerator does (generate mode all).
 */
class CPPGeneratorTest {

	/**
	 * Shared by every test in the class; the shared run, its map file and its output all live
	 * here.
	 */
	@TempDir
	static Path ws;

	/**
	 * Points at the Gen_target folder of the shared run, set in generate(); read resolves file
	 * names against it.
	 */
	static Path out;

	/**
	 * A run of the generator on a workspace with project Gen (the model and
	 * the TC gen.tcjs) and its messages.
	 */
	static class Run {
		final Path root;
		final Path out;
		final List<Message> received = new ArrayList<>();
		/**
		 * Keeps the list's normal behaviour through super.add and also copies each message into
		 * received, so tests can filter by kind after generation ends.
		 */
		final MessageList list = new MessageList() {
			@Override
			public void add(Message message) {
				super.add(message);
				received.add(message);
			}
		};

		/**
		 * The tc text is appended after fixed lines that set the sources, target project, target
		 * configuration and prerequisites. For example, "tc.topCapsule = ...;\n" adds the top
		 * capsule, and "" leaves it unset.
		 */
		Run(Path root, GenModel model, String tc) throws IOException {
			this.root = root;
			this.out = root.resolve("out");
			Path project = Files.createDirectories(root.resolve("Gen"));
			Files.writeString(project.resolve(".project"),
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>Gen</name></projectDescription>\n");
			// Saved as Gen.emx to match the source URI platform:/resource/Gen/Gen.emx#Gen written
			// into the TC below.
			model.save(project.resolve("Gen.emx"));
			Files.writeString(project.resolve("gen.tcjs"), "let tc = TCF.define(TCF.CPP_TRANSFORM);\n"
					+ "tc.sources = ['platform:/resource/Gen/Gen.emx#Gen'];\n"
					+ "tc.targetProject = 'Gen_target';\n"
					+ "tc.targetConfiguration = 'LinuxT.x64-gcc-12.x';\n"
					+ "tc.prerequisites = ['platform:/plugin/com.ibm.xtools.umldt.rt.cpp.core/RTComponent.tc'];\n" + tc);
		}

		/** Loads the TC and generates, configured as configureGenerator does. */
		Run generate(boolean inclusive, String list, String map) throws IOException {
			// inclusive sets INCLUSIVE_MAKEFILE, list selects a listing mode or is null for normal
			// generation, and map is the mapping-file path or null.
			Env env = new Env();
			env.setMessageList(this.list);
			env.setCWD(root);
			// The single workspace root both resolves platform:/resource URIs and serves as the
			// loader's roots.
			String[] roots = { root.toString() };
			IRTModelLoader loader = ModelCompilerCore.createModelLoader();
			loader.setEnv(env);
			loader.setMessageList(this.list);
			loader.setPlatformURIResolver(ModelCompilerCore.createPlatformURIResolver(env, roots));
			loader.setRoots(roots);
			// The TC must be loaded before the loader is handed to the generator, which reads its
			// configuration from it.
			loader.load(root.resolve("Gen/gen.tcjs"));

			ICPPGenerator generator = CPPGeneratorFacade.createCPPGenerator();
			generator
			.setMessageList(this.list)
			.setModelLoader(loader)
			.setOption(ICPPGenerator.Option.WRITE_MAP_INFO, map)
			.setOption(ICPPGenerator.Option.GENERATE_CDT_PROJECT_INFO, null)
			.setOption(ICPPGenerator.Option.GENERATE_STD_INCLUDE_PATHS, false)
			.setOption(ICPPGenerator.Option.GENERATE_MAKEFILES, true)
			.setOption(ICPPGenerator.Option.GENERATE_SOURCES, true)
			.setOption(ICPPGenerator.Option.OUTPUT_LOCATION, out.toString())
			.setOption(ICPPGenerator.Option.INCLUSIVE_MAKEFILE, inclusive)
			.setOption(ICPPGenerator.Option.GENERATE_BUILD_INFO, false)
			.setOption(ICPPGenerator.Option.SOURCE_OVERWRITE, false)
			.setOption(ICPPGenerator.Option.GENERATE_SYNC_MAP, null)
			.setFilter(null);
			// The listing option is set only on request; the tests pass "TCs" or "sources" to pick
			// what is listed.
			if (list != null) {
				generator.setOption(ICPPGenerator.Option.LIST_TC_INFO, list);
			}
			// The refactoring-data collector reports into the same message list, so its messages
			// are recorded too.
			generator.setOption(ICPPGenerator.Option.COLLECT_REFACTOR_DATA, MCRefactoringData.create(this.list, null));
			generator.generate();
			return this;
		}

		/**
		 * Returns the texts of one message kind in arrival order, for example the ERROR texts that
		 * tests expect to be empty.
		 */
		List<String> texts(MessageKind kind) {
			return received.stream().filter(m -> m.kind == kind).map(m -> m.message).collect(Collectors.toList());
		}

		/**
		 * Returns an empty list when no output folder exists, so failed or listing runs can assert
		 * that nothing was written. Otherwise it returns sorted regular-file paths relative to
		 * out, such as "Gen_target/Top.h".
		 */
		List<String> files() throws IOException {
			if (!Files.exists(out)) {
				return List.of();
			}
			try (Stream<Path> files = Files.walk(out)) {
				return files.filter(Files::isRegularFile).map(f -> out.relativize(f).toString()).sorted().collect(Collectors.toList());
			}
		}
	}

	static Run run;

	@BeforeAll
	static void generate() throws IOException {
		// The shared run uses an inclusive makefile and writes its model-to-file map to
		// ws/map.txt, which modelToFileMapping reads.
		run = new Run(ws, new GenModel("Top"), "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#Top';\n")
				.generate(true, null, ws.resolve("map.txt").toString());
		out = run.out.resolve("Gen_target");
	}

	static String read(String file) throws IOException {
		return Files.readString(out.resolve(file));
	}

	@Test
	void capsuleWithStateMachine() throws IOException {
		// Errors are checked first, because a failed run writes no files and every read below
		// would fail less clearly.
		assertEquals(List.of(), run.texts(MessageKind.ERROR));
		String header = read("Top.h");
		assertTrue(header.contains("class Top_Actor : public RTActor"), header);
		assertTrue(header.contains("virtual void rtsBehavior( int signalIndex, int portIndex );"), header);
		assertTrue(header.contains("INLINE_METHODS int guard2_work( const int * rtdata, Ping::Base * rtport );"), header);
		String body = read("Top.cpp");
		// The state names list the top state first, then Idle and Busy in model order.
		assertTrue(body.contains("static const char * const rtg_state_names[] =\n{\n    \"TOP\"\n    , \"Idle\"\n    , \"Busy\"\n};"), body);
		// the parent of each state: Idle and Busy are in the top state
		assertTrue(body.contains("const RTStateId Top_Actor::rtg_parent_state[] =\n{\n    0\n    , 1\n    , 1\n};"), body);
		// initial transition with its effect, the triggered one with its guard
		assertTrue(body.contains("p.pong().send();"), body);
		// The guard body casts the signal data to int and tests it for being positive.
		assertTrue(body.contains("return *(const int *)rtdata > 0;"), body);
		assertTrue(body.contains("case Ping::Base::rti_ping:\n"
				+ "                        if( guard2_work( (const int *)msg->data, (Ping::Base *)msg->sap() ) )\n"
				+ "                        {\n"
				+ "                            chain2_work(  );"), body);
		// The parent table gives TOP the id 1, so ids count from 1 and enterState(3) enters Busy
		// after the transition effect.
		assertTrue(body.contains("    transition2_work( (const int *)msg->data, (Ping::Base *)msg->sap() );\n"
				+ "    rtgTransitionEnd(  );\n    enterState( 3 );"), body);
	}

	@Test
	void protocolRoles() throws IOException {
		String header = read("Ping.h");
		// One struct holds both roles of the protocol, Base and Conjugate, each derived from
		// RTRootProtocol.
		assertTrue(header.contains("struct Ping\n{\n    class Base : public RTRootProtocol"), header);
		assertTrue(header.contains("    class Conjugate : public RTRootProtocol"), header);
		// the base role receives ping and reset, and sends pong and ack(int)
		assertTrue(header.contains("rti_ping = rtiLast_RTRootProtocol + 1\n            , rti_reset"), header);
		// A signal sent by Base is identified by the Conjugate's signal id and carries its int
		// data by address.
		assertTrue(header.contains("inline RTOutSignal Ping::Base::ack( const int & data )\n{\n"
				+ "    return RTOutSignal( this, Conjugate::rti_ack, &data, &RTType_int );"), header);
		assertTrue(header.contains("inline RTOutSignal Ping::Conjugate::reset( void )\n{\n"
				+ "    return RTOutSignal( this, Base::rti_reset, (const void *)0, &RTType_void );"), header);
		assertTrue(header.contains("inline RTInSignal Ping::Conjugate::pong( void )"), header);
		String body = read("Ping.cpp");
		// The conjugate's descriptor refers to RTRootProtocol and to the base role's descriptor,
		// and carries the name "Ping".
		assertTrue(body.contains("const RTProtocolDescriptor Ping::Conjugate::rt_class =\n{\n"
				+ "    &RTRootProtocol::rt_class\n    , &Ping::Base::rt_class\n    , \"Ping\"\n    , 0\n    , 4\n"), body);
		// the ports: p of Top, q of Worker conjugated
		assertTrue(read("Top.h").contains("    Ping::Base p;"));
		assertTrue(read("Worker.h").contains("    Ping::Conjugate q;"));
	}

	@Test
	void passiveClassEnumerationAndPart() throws IOException {
		String header = read("Data.h");
		// Data uses Other, so Other's header is included with angle brackets.
		assertTrue(header.contains("#include <Other.h>"), header);
		assertTrue(header.contains("class Data\n{\npublic:\n    int count;"), header);
		assertTrue(header.contains("    void set( int value );"), header);
		// The operation body starts with a user-code marker that carries the model URI of the
		// operation.
		assertTrue(read("Data.cpp").contains("void Data::set( int value )\n{\n//{{{USR platform:/resource/Gen/Gen.emx#"), header);
		assertTrue(read("Data.cpp").contains("count = value;"));
		assertTrue(read("Color.h").contains("enum Color \n{\n    RED\n    , GREEN\n};"), read("Color.h"));

		// the part worker and the connector from its port q to p
		String body = read("Top.cpp");
		assertTrue(body.contains("extern const RTActorClass Worker;"), body);
		// The part descriptor names the part, points at the Worker class and gives the offset of
		// the worker member in Top_Actor.
		assertTrue(body.contains("        \"worker\"\n        , &Worker\n        , RTOffsetOf( Top_Actor, worker )"), body);
		assertTrue(body.contains("static const RTInterfaceDescriptor rtg_interfaces_worker[] =\n{\n    {\n        \"q\"\n        , 1\n"), body);
		// The connector's other end is the capsule's own port p.
		assertTrue(body.contains("                rtg_end.port = &p;"), body);
		assertTrue(read("Top.h").contains("    RTActorRef worker;"));
	}

	@Test
	void unitAndMakefiles() throws IOException {
		// The walk is sorted, and the "Gen_target/" prefix is removed from each path, giving 14
		// source files and 4 build files in the default folder.
		assertEquals(List.of("Color.cpp", "Color.h", "Data.cpp", "Data.h", "Other.cpp", "Other.h", "Ping.cpp", "Ping.h", "Top.cpp",
				"Top.h", "UnitName.cpp", "UnitName.h", "Worker.cpp", "Worker.h", "default/0.mk", "default/0.olist",
				"default/Makefile", "default/batch.mk"), run.files().stream().map(f -> f.substring("Gen_target/".length())).collect(Collectors.toList()));
		String unit = read("UnitName.cpp");
		assertTrue(unit.contains("extern const RTActorClass Top;"), unit);
		assertTrue(unit.contains("static const RTSystemDescriptor _rtg_system =\n{\n    &Top\n"), unit);
		assertTrue(unit.contains("int RTMain::entryPoint( int argc, const char * const * argv )"), unit);
		assertTrue(read("UnitName.h").contains("#include <RTStructures.h>"));

		String makefile = read("default/Makefile");
		// The target configuration 'LinuxT.x64-gcc-12.x' is split into platform Linux, threading T
		// and library set x64-gcc-12.x.
		assertTrue(makefile.contains("PLATFORM = Linux\nTHREADED = T\nLIBRARY_SET = x64-gcc-12.x\n"), makefile);
		assertTrue(makefile.contains("include 0.mk"), makefile);
		// sources and headers as seen from the build folder
		String rules = "Top$(OBJ_EXT) : ../Top.cpp ../UnitName.h ../Top.h ../Ping.h\n"
				+ "\t@$(FEEDBACK) Compiling Top of Gen_target\n"
				+ "\t$(0_CC) $(CC_HEAD) $(0_CCFLAGS) $(0_INCPATHS) ../Top.cpp $(CC_TAIL)\n";
		String mk = read("default/0.mk");
		// The include path is "..", the target folder as seen from the default build folder.
		assertTrue(mk.contains("0_INCPATHS = \\\n\t$(INCLUDE_TAG)..\n"), mk);
		assertTrue(mk.contains(rules), mk);
		// The object list names each compilation unit once, in sorted order.
		assertTrue(read("default/0.olist").startsWith("Color\nData\nOther\nPing\nTop\nUnitName\nWorker"));
		// inclusive: the batch makefile holds the rules itself
		String batch = read("default/batch.mk");
		// With the inclusive option, the batch makefile holds the compile rules itself and does
		// not include 0.mk.
		assertTrue(batch.contains(rules), batch);
		assertFalse(batch.contains("include 0.mk"), batch);
	}

	@Test
	void batchMakefileWithoutInclusiveOption(@TempDir Path root) throws IOException {
		// The non-inclusive run gets its own workspace, so its batch makefile cannot be confused
		// with the shared one.
		Run other = new Run(root, new GenModel("Top"), "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#Top';\n").generate(false, null, null);
		String batch = Files.readString(other.out.resolve("Gen_target/default/batch.mk"));
		assertFalse(batch.contains("Top$(OBJ_EXT) :"), batch);
		// it runs make in the build folder of the TC
		assertTrue(batch.contains("all :\n\t@$(ECHO) Building in folder  .\n\t@$(IN) . make -s all\n"), batch);
	}

	@Test
	void modelToFileMapping() throws IOException {
		String mapping = null;
		// The map file is a zip archive; only its "_mapping" entry is read, decoded as ISO-8859-1.
		try (InputStream in = Files.newInputStream(ws.resolve("map.txt")); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.getName().equals("_mapping")) {
					mapping = new String(zip.readAllBytes(), StandardCharsets.ISO_8859_1);
				}
			}
		}
		assertTrue(mapping.contains("platform:/resource/Gen/Gen.emx#Top"), mapping);
		// Each mapping pairs the TC file with a generated file, separated by '|'.
		assertTrue(mapping.contains(ws.resolve("Gen/gen.tcjs") + "|" + out.resolve("Top.h")), mapping);
		assertTrue(mapping.contains(ws.resolve("Gen/gen.tcjs") + "|" + out.resolve("Data.cpp")), mapping);
	}

	@Test
	void listingMode(@TempDir Path root) throws IOException {
		// In "TCs" listing mode each TC gives one LIST message, and no transformation runs, so no
		// files appear.
		Run tcs = new Run(root, new GenModel("Top"), "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#Top';\n").generate(true, "TCs", null);
		assertEquals(List.of(), tcs.texts(MessageKind.ERROR));
		List<String> listing = tcs.texts(MessageKind.LIST);
		// id, kind, TC, target project folder, build folder, target name
		Path target = tcs.out.resolve("Gen_target");
		assertEquals(List.of("01, TOP_NODE, EXE, Gen/gen.tcjs, " + target + ", " + target.resolve("default") + ", executable$(EXEC_EXT)"), listing);
		assertTrue(tcs.texts(MessageKind.INFO).contains("Skipping transformations because of listing mode"));
		assertEquals(List.of(), tcs.files());

		// The second listing run uses a separate workspace folder under root.
		Run sources = new Run(root.resolve("sources"), new GenModel("Top"), "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#Top';\n")
				.generate(true, "sources", null);
		listing = sources.texts(MessageKind.LIST);
		// The "sources" listing pairs the TC with each element's qualified name and kind.
		assertTrue(listing.contains("Gen/gen.tcjs, Gen::Top, TOP Capsule"), listing::toString);
		assertTrue(listing.contains("Gen/gen.tcjs, Gen::Ping::Ping, Protocol"), listing::toString);
		assertEquals(List.of(), sources.files());
	}

	@Test
	void tcWithoutTopCapsule(@TempDir Path root) throws IOException {
		// The empty tc text leaves topCapsule unset, which must give an error and no output.
		Run none = new Run(root, new GenModel("Top"), "").generate(true, null, null);
		assertTrue(none.texts(MessageKind.ERROR).contains(
				"Top capsule must be specified for this transformation (check \"Properties\" -> \"Top capsule\")"), none.received::toString);
		assertEquals(List.of(), none.files());
	}

	@Test
	void invalidCppNames(@TempDir Path root) throws IOException {
		// The capsule is named "My Top", with a space, so generation stops with an error about the
		// top capsule's C++ name.
		Run top = new Run(root, new GenModel("My Top"), "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#My_Top';\n").generate(true, null, null);
		assertTrue(top.texts(MessageKind.ERROR).contains("Transformation Configuration requires Top Capsule with legal C++ name."),
				top.received::toString);
		assertEquals(List.of(), top.files());

		GenModel model = new GenModel("Top");
		((org.eclipse.uml2.uml.Class) model.model.getOwnedType("Worker")).getOwnedAttribute("q", null).setName("q-port");
		Run port = new Run(root.resolve("port"), model, "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#Top';\n").generate(true, null, null);
		assertTrue(port.received.stream().anyMatch(m -> m.kind == MessageKind.ERROR && m.message.contains(PortNLS.BadName)
				&& m.format("").contains("Gen::Worker::q-port")), port.received::toString);
		assertEquals(List.of(), port.files());
	}

	@Test
	void parentsWithACommonParent(@TempDir Path root) throws IOException {
		// the TC's parents left and right have the same parent base: no cycle
		Path gen = Files.createDirectories(root.resolve("Gen"));
		// base is the common parent of left and right; the TC lists both, so base is reached
		// twice, and this must not be reported as a cycle.
		String define = "let tc = TCF.define(TCF.CPP_TRANSFORM);\n";
		Files.writeString(gen.resolve("base.tcjs"), define);
		for (String side : List.of("left", "right")) {
			Files.writeString(gen.resolve(side + ".tcjs"), define + "tc.parents = ['" + gen.resolve("base.tcjs") + "'];\n");
		}
		Run diamond = new Run(root, new GenModel("Top"), "tc.topCapsule = 'platform:/resource/Gen/Gen.emx#Top';\n"
				+ "tc.parents = ['" + gen.resolve("left.tcjs") + "', '" + gen.resolve("right.tcjs") + "'];\n").generate(true, null, null);
		assertEquals(List.of(), diamond.texts(MessageKind.ERROR));
	}

	@Test
	void includesOfASourceThatIsNotUTF8(@TempDir Path root) throws IOException {
		// The é is written as a single ISO-8859-1 byte, which is not valid UTF-8, yet the include
		// of b.h must still be found.
		Files.write(root.resolve("a.cpp"), "// caf\u00e9\n#include \"b.h\"\n".getBytes(StandardCharsets.ISO_8859_1));
		Files.writeString(root.resolve("b.h"), "");
		// Clearing the cache keeps results from earlier extractions from masking this one.
		DepExtractor.clearCache();
		// The dependency is given relative to the build folder, so b.h becomes ../b.h.
		assertEquals(Set.of(Path.of("../b.h")), new DepExtractor(root, root.resolve("build"), Set.of(root)).getLocalDependencies(root.resolve("a.cpp")));
	}

	@Test
	void descriptorHintWithUnixLineEnds() {
		// The hint's properties are separated by a bare "\n" and must still be read as two
		// properties.
		DescriptorHint hint = new DescriptorHint("@kind = vector\n@itemType = int", null);
		assertEquals(DescriptorHint.STLKind.VECTOR, hint.getSTLKind());
		assertEquals("int", hint.getProperty(DescriptorHint.ITEM_TYPE));
	}

	@Test
	void constantBeforeClosingParenthesis() {
		org.eclipse.uml2.uml.Class c = UMLFactory.eINSTANCE.createClass();
		c.createOwnedAttribute("N", null).setDefault("3");
		// N defaults to 3, so 2*(1+N) folds to 2*4 = 8, which needs N to be read before the
		// closing parenthesis.
		assertEquals(8, new ConstantFolder("2*(1+N)", c, c, null, new HashMap<>()).evaluate());
	}
}
