# Stand-in for the TargetRTS: settings common to all library sets.
OBJ_EXT = .o
CPP_EXT = .cpp
LIB_EXT = .a
EXEC_EXT =
INCLUDE_TAG = -I
OBJOUT_OPT = -o 
FEEDBACK = echo
RMF = rm -f
