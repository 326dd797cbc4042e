/*
 * Writes a `.project` file into a directory by copying a cached list of template lines and
 * replacing each `${NAME}` placeholder with the directory's own last path element. The template is
 * read once from the classpath resource `/rtelibs/common/project` into a static list by
 * `init`/`readTemplate`. `generate` copies that list, so `init` must run first. An existing
 * `.project` file is never overwritten.
 */
package com.ibm.xtools.modelcompiler.common.io;

import com.ibm.xtools.modelcompiler.common.profiles.RTEProfilesLocator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Project file generator
 */
public class ProjectGenerator {
  final Path path;
  static final String url = "/rtelibs/common/project";
  /**
   * Shared by every instance and filled at most once per class load, because `readTemplate`
   * returns early while it is non-null.
   */
  static List<String> template;
  
  /**
   * Constructor
   * @param path
   */
  public ProjectGenerator(Path path) {
    this.path = path;
  }

  /**
   * Generate .project file
   */
  public void generate() {
    Path description = path.resolve(".project");
    // Do not overwrite, if generated already
    if (Files.exists(description))
      return;
    
    // Fill in the template
    List<String> newProject = new ArrayList<String>(template);

    // Replace NAME
    String name = path.getFileName().toString();
    // Every placeholder on a line is replaced; for example, a path ending in `Foo` turns
    // `<name>${NAME}</name>` into `<name>Foo</name>`.
    for (int i = 0; i < newProject.size(); i++) {
      String line = newProject.get(i);
      if (line.indexOf("${NAME}") >= 0)
        newProject.set(i, line.replace("${NAME}", name));
    }
    
    // Write into the file 
    try {
      // Errors are printed and not rethrown, so a failed write leaves no file, and the next call
      // tries again.
      Files.write(description, newProject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Read template
   */
  static void readTemplate() {
    if (template != null)
      // Cached
      return;
    
    // Lines gather in a local list and are published only after reading ends; if reading fails
    // partway, the lines read so far are still cached and never reread.
    List<String> tmp = new ArrayList<String>();
    // The resource is looked up through `RTEProfilesLocator`'s class, and the leading slash makes
    // the name absolute from the classpath root.
    try (BufferedReader reader = 
        new BufferedReader(
            new InputStreamReader(
                RTEProfilesLocator.class.getResourceAsStream(url),
                Charset.forName("UTF-8")))) {
      String line = null;
      while ((line = reader.readLine()) != null) 
        tmp.add(line);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    template = tmp;
  }

  /**
   * Init template
   */
  public static void init() {
    readTemplate();
  }
  
}
