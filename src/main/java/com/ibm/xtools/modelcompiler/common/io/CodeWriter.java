package com.ibm.xtools.modelcompiler.common.io;

import com.ibm.xtools.modelcompiler.common.utils.Env;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;

public class CodeWriter implements Closeable {
  protected final IncrementalFileWriter out;
  protected final Env env;
  protected final Path file;
  
  // indentation level
  protected int indentLevel = 0;
  
  // indentation work buffer size
  protected int indentSize = 4;
  protected byte[] indent = "    ".getBytes(); // one indentation level
  
  // Current offset in the file
  protected volatile int offset = 0;
  
  // The next output should be indented
  protected boolean writeIndent = true;
  
  // Used temporarily by removeIndent
  protected int oldIndentLevel = 0;
  
  // True, if last output was newline.
  protected boolean wasNewLine = true;
  
  // True, if no output
  protected boolean empty = true;

  public final String lineSeparatorStr;
  public final byte[] lineSeparator;

  public CodeWriter(Env env, Path file, IncrementalFileWriter.Mode mode) throws IOException {
    this.env = env;
    this.file = file;
    this.out = new IncrementalFileWriter(file, mode);
    this.lineSeparatorStr = env.codeLineSeparator();
    this.lineSeparator = lineSeparatorStr.getBytes();
  }

  public CodeWriter(Env env, Path file) throws IOException {
    this(env, file, IncrementalFileWriter.Mode.Incremental);
  }

  public final boolean isModified() {
    return out.isModified();
  }

  // set indentation (one level)
  public final void setIndent(String indent) {
    this.indent = indent.getBytes();
  }

  // indentation chars
  public final byte[] getIndent() {
    return indent;
  }
  
  // output offset
  public final int getOffset() {
    return offset;
  }
  
  public final int getIndentSize() {
    return indentSize;
  }

  // indentation level
  public final int getIndentLevel() {
    return indentLevel;
  }

  // set indentation level
  public final void setIndentLevel(int level) {
    if (level < 0) {
      indentLevel += level;
    } else {
      indentLevel = level;
    }
    if (indentLevel < 0) {
      indentLevel = 0;
    }
  }

  // set indentation level to zero and remember previous indentation
  public final void removeIndent() {
    oldIndentLevel = indentLevel;
    indentLevel = 0;
  }

  // restore indentation
  public void restoreIndent() {
    indentLevel = oldIndentLevel;
  }

  // output string (with indent, if required)
  public void write(String s) throws IOException {
    empty = false;
    writeIndent();
    out.write(s.getBytes());
    offset += s.length();
    wasNewLine = false;
  }

  // output indent, if required (or if force)
  protected void writeIndent() throws IOException {
    writeIndent(false);
  }

  // output indent, if required (or if force)
  public void writeIndent(boolean force) throws IOException {
    if (!writeIndent && !force) {
      return;
    }
    empty = false;
    for (int i=0; i<indentLevel; i++) {
      out.write(indent);
      offset += indent.length;
    }
    writeIndent = false;
    wasNewLine = false;
  }

  // Output newline
  public void newLine() throws IOException {
    empty = false;
    out.write(lineSeparator);
    offset += lineSeparator.length;
    writeIndent = true;
    wasNewLine = true;
  }

  // Output newline, if it's not the current position
  public void newLineIfNeeded() throws IOException {
    if (!wasNewLine) {
      newLine();
    }
  }

  // Increment indentation
  public final void incIndent() {
    ++indentLevel;
  }

  // Decrement indentation (if greater than zero)
  public final void decIndent() {
    if (indentLevel > 0) {
      --indentLevel;
    }
  }

  // Close the file
  @Override
  public void close() throws IOException {
    out.close();
  }

  // Check, if text was written
  public boolean isEmpty() {
    return empty;
  }

}
