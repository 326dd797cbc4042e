package com.ibm.xtools.modelcompiler.common.utils;

import java.nio.file.Path;

public class FileSystemUtils
{
    public static boolean sameDevice(Path path1, Path path2)
    {
        Path root1 = path1.getRoot();
        Path root2 = path2.getRoot();

        if (root1 != null && root2 != null)
        {
            return root1.equals(root2);
        }

        return false;
    }

    public static Path makeRelative(Path base, Path path)
    {
        if (path != null && base != null)
        {
            // Relativizing two paths is only possible if they are both absolute
            if (path.isAbsolute() && base.isAbsolute())
            {
                // Relativizing is only possible if they are both on the same device
                if (sameDevice(path, base))
                {
                    // Both are absolute and both on same device, make path relative to
                    // base
                    return base.relativize(path);
                }

                return path;
            }

            return path;
        }

        return path;
    }
}
