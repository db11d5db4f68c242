/* Stand-in for the five bundled native libraries: an empty shared library that this machine can load. */
