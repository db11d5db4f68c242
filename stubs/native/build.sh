# Builds stub.c into the folder given as the argument, under each of the five bundled library names.
set -e
dir="$1/com/obnedor/client/external"
mkdir -p "$dir"
for name in CallEterm ENativeTools IDMSePadCOM IDMSEpadDiscovery NativePrintJob; do
	gcc -shared -fPIC -o "$dir/$name.dll" "$(dirname "$0")/stub.c"
done
