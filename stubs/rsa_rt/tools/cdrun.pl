# Stand-in for the RSARTE tools' cdrun.pl: runs a command in a folder.
# Usage: cdrun.pl <folder> <command> [<argument>...]
my $dir = shift @ARGV;
chdir $dir or die "cdrun: cannot change to $dir: $!\n";
exec { $ARGV[0] } @ARGV or die "cdrun: cannot run $ARGV[0]: $!\n";
