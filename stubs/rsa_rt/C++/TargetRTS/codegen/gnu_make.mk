# Stand-in for the TargetRTS: the GNU make rules are the Unix make rules.
include $(RTS_MKHOME)/codegen/unix_make.mk
