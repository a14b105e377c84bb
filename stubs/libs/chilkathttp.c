/* Stand-in for Chilkat's native library chilkathttp, which SocketClient loads: it holds nothing, as the Java stand-ins in com/chilkatsoft do the work. */
