#!/bin/bash
# Starts I3S Straighten after `mvn package`, with the stand-ins of stubs/ (see README.md).
cd "$(dirname "$0")"
# the update site's stand-in, on a free local port, reached as the program's HTTP proxy
port=18080
while (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do port=$((port+1)); done
java stubs/UpdateServer.java $port stubs/updates &
server=$!
trap 'kill $server 2>/dev/null' EXIT
PATH="$PWD/stubs:$PATH" I3SSTRAIGHTEN_INSTALL="${I3SSTRAIGHTEN_INSTALL:-$PWD/manual}" \
	java -Djava.library.path=target/native -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port \
	-cp target/classes I3S "$@"
