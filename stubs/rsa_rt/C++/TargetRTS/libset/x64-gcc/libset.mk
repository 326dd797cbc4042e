# Stand-in for the TargetRTS: the x64-gcc library set (the machine's g++).
CC = g++
LD = g++
AR_CMD = ar rc
LIBSETCCFLAGS = -std=c++11 -Wno-invalid-offsetof
