# Stand-in for the TargetRTS: the configuration LinuxT.x64-gcc (target LinuxT, library set x64-gcc).
