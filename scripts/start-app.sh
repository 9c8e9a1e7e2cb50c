#!/bin/bash
# Starts the app (README): the app's server stand-in from stubs/server on this machine's loopback,
# then the app's launcher activity under Robolectric, which answers the privacy dialog
# (agree, or decline with the argument "decline") and prints the screen it reaches.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test-compile
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
java -cp "$gson" stubs/server/appserver/AppServer.java 8765 &
server=$!
trap 'kill $server' EXIT
mvn -B -ntp surefire:test -Dtest=StartApp -Danswer="${1:-agree}" | sed -n '/^dialog:/,/^\[INFO\] Tests run/p'
