package com.ibm.xtools.modelcompiler.common.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Incremental file writer. Does nothing if the new content is the same as
 * old content or overwrites.
 */
public final class IncrementalFileWriter extends OutputStream {
  public enum Mode {Incremental, Force, NoClobber};
  final Path file;
  final Mode mode;
  boolean exists = false;
  boolean modified = false;
  
  // In-memory buffer
  SimpleByteArrayOutputStream
    out = new SimpleByteArrayOutputStream(8192);
  
  // Flag indicating that this file was closed.
  final AtomicBoolean closed = new AtomicBoolean(false);
  
  Consumer<Boolean> onCloseAction;
    
  // Constructor (defaults to Incremental mode)
  public IncrementalFileWriter(Path path) throws IOException {
    this(path, Mode.Incremental);
  }

  // Constructor
  // Open in memory output stream
  public IncrementalFileWriter(Path file, Mode mode) throws IOException {
    this.file = file;
    this.mode = mode;
  }
  
  // Check generation mode
  protected boolean isIncremental() {
    return mode == IncrementalFileWriter.Mode.Incremental;
  }
  
  // Create a file
  protected Path createFile() throws IOException {
    if (exists = Files.exists(file))
      return file;
    Files.createDirectories(file.getParent());
    return file;
  }

  @Override
  // Write a buffer
  public void write(byte[] b) throws IOException {
    // Save in memory
    out.write(b);
  }

  @Override
  // Write a buffer
  public void write(byte[] b, int off, int len) throws IOException {
    // Save in memory
    out.write(b, off, len);
  }

  @Override
  // Do nothing
  public void flush() throws IOException {}


  @Override
  // Close the stream and modify file, if needed
  public void close() throws IOException {
    // Store all the changes into a file
    if (!closed.compareAndSet(false, true))
      return;
    
    // Get the changed or same content
    int size = out.size();
    byte[] newContent = out.buf();
    
    // Save memory
    out.close();
    out = null;
    
    // Get the file, according to generation mode
    Path file = createFile();
    
    if (exists && mode == Mode.NoClobber)
      // File exists and nothing to do
      return;
    
    if (!exists || mode == Mode.Force) {
      // Just write into the file
      write(file, newContent, size);
      modified = true;
    } else if (mode == Mode.Incremental) {
      // Compare file with the content
      modified = !match(newContent, size, file);
      if (modified) {
        // Write changed content
        write(file, newContent, size);
      }
    }
    
    // Handle onClose
    if (onCloseAction != null)
      onCloseAction.accept(modified);
    
    // Prevent from being called again
    onCloseAction = null;
  }
  
  
  // Compare new content with file
  public static boolean match(byte[] bytes, int size, Path file) {
    ByteBuffer buffer = ByteBuffer.allocate(8192);
    int pos = 0;
    try (ByteChannel in = Files.newByteChannel(file, StandardOpenOption.READ)) {
      // Memory-copy
      while (in.read(buffer) > 0) {
        // Mismatched length
        if (pos >= size)
          return false;
        
        // Compare buffer byte-by-byte
        buffer.flip();
        while (buffer.hasRemaining()) {
          // Mismatched length
          if (pos >= size)
            return false;
          
          // Difference is detected
          if (bytes[pos] != buffer.get())
            return false;
          
          ++pos;
        }
        
        buffer.clear();
      }
      
      // Return true if lengths match, otherwise false.
      return pos == size;
    } catch (Exception e) {
      // Report difference, so the file can be written
      return false;
    }
  }
  
  // Write
  public static Path write(Path path, byte[] bytes, int count, OpenOption... options) throws IOException {
    try (OutputStream out = Files.newOutputStream(path, options)) {
      // Memory-copy
      int len = Math.min(bytes.length, count);
      int rem = len;
      while (rem > 0) {
        int n = Math.min(rem, 8192);
        out.write(bytes, len - rem, n);
        rem -= n;
      }
    }
    
    return path;
  }

  
  @Override
  // Write a single byte
  public void write(int b) throws IOException {
    out.write(b);
  }

  // Check if modified
  public boolean isModified() {
    return modified;
  }

  // Set onCloseAction
  public IncrementalFileWriter setOnCloseAction(Consumer<Boolean> action) {
    onCloseAction = action;
    return this;
  }

  // Return the file path
  public Path getFile() {
    return file;
  }
}
