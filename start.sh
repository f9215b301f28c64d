#!/usr/bin/env bash
# Builds the program, starts the stand-in game server, then the program in MicroEmulator's window.
# Usage: bash start.sh [port]   (the stand-in's port; 7788 when none is given)
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-7788}
mvn -q -B -DskipTests -Dstub.port="$port" package
mvn -q -B dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/jars.txt
jars=$(cat target/jars.txt)
java -cp target/classes:target/test-classes StubServer "$port" &
stub=$!
trap 'kill $stub' EXIT
# The stand-in also answers the code's HTTP URLs, as their proxy. target/test-classes comes first
# for the SMS stand-in. The JAD gives the MIDlet its attributes; GameMidlet starts at once.
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
    -cp "target/test-classes:$jars:target/game-client-1.0.jar" \
    org.microemu.app.Main --propertiesjad target/game-client-1.0.jad GameMidlet
