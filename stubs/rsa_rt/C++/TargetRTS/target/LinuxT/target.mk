# Stand-in for the TargetRTS: the multi-threaded Linux target.
TARGETCCFLAGS = -DUSE_THREADS=1 -pthread
