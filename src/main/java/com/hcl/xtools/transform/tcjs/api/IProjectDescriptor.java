/*
 * Describes a project as a set of typed properties, each read and written by enum key through get
 * and set. Every default getter delegates to get with one fixed key. The enum records each key's
 * value type, so readers and writers can convert values without knowing individual properties.
 */
package com.hcl.xtools.transform.tcjs.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

public interface IProjectDescriptor {

	/**
	 * The one-argument constructor marks a property as single-valued, with type and itemType
	 * equal. The three-argument constructor marks a collection: type is the collection class and
	 * itemType is the element class. For collections, unique selects set-like storage that drops
	 * duplicates.
	 */
	public enum EProperties {
		cdtProject(String.class),
		location(String.class),
		sourceExtension(String.class),
		isManaged(Boolean.class),
		isExecutable(Boolean.class),
		includePaths(false, List.class, String.class),
		/**
		 * This is the only collection whose items are Path rather than String, so its items are
		 * converted with Paths.get when read.
		 */
		exclusions(true, Set.class, Path.class),
		symbols(true, List.class, String.class),
		linkLibraries(false, List.class, String.class),
		linkObjects(false, List.class, String.class),
		makeCommand(String.class),
		makeFlags(String.class),
		referencedProjects(false, List.class, String.class),
		targetName(String.class),
		configNames(false, List.class, String.class);

		public final boolean single;
		public final boolean unique;
		public final Class<?> type;
		public final Class<?> itemType;

		EProperties(Class<?> type) {
			this.single = true;
			this.unique = true;
			this.type = type;
			this.itemType = type;
		}

		EProperties(boolean unique, Class<?> type, Class<?> itemType) {
			this.single = false;
			this.unique = unique;
			this.type = type;
			this.itemType = itemType;
		}

	}

	default String getCDTProjectName() {
		return get(EProperties.cdtProject);
	}

	default String getLocation() {
		return get(EProperties.location);
	}

	default String getTargetName() {
		return get(EProperties.targetName);
	}

	default String getSourceExtension() {
		return get(EProperties.sourceExtension);
	}

	/**
	 * The cast unboxes the value, so if get returns null for an unset flag, this throws
	 * NullPointerException; isExecutable behaves the same way.
	 */
	default boolean isManaged() {
		return (boolean) get(EProperties.isManaged);
	}

	default boolean isExecutable() {
		return (boolean) get(EProperties.isExecutable);
	}

	default List<String> getIncludePaths() {
		return get(EProperties.includePaths);
	}

	default Set<Path> getExclusions() {
		return get(EProperties.exclusions);
	}

	default Set<String> getSymbols() {
		return get(EProperties.symbols);
	}

	default List<String> getLinkLibraries() {
		return get(EProperties.linkLibraries);
	}

	default List<String> getLinkObjects() {
		return get(EProperties.linkObjects);
	}

	default String getMakeCommand() {
		return get(EProperties.makeCommand);
	}

	default String getMakeFlags() {
		return get(EProperties.makeFlags);
	}

	default List<String> getReferencedProjects() {
		return get(EProperties.referencedProjects);
	}

	default List<String> getConfigNames() {
		return get(EProperties.configNames);
	}

	/**
	 * T is inferred from the caller's target type and is not checked here. A stored value of
	 * another type fails with ClassCastException at the caller's assignment.
	 */
	public <T> T get(EProperties prop);

	public void set(EProperties prop, Object value);

}
