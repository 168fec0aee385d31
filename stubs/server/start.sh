#!/bin/bash
# Starts the stand-in server (stubs/server, replaces the app's server) in the background and waits
# until it listens on 127.0.0.1. Usage: bash stubs/server/start.sh [port]   (default 18080, the port of
# src/main/res/values/server.xml). Log: /tmp/stub-server-<port>.log. Stop: bash stubs/server/stop.sh [port]
dir=$(cd "$(dirname "$0")" && pwd)
port=${1:-18080}
if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
    echo "port $port is in use already (a stand-in server running?)" >&2
    exit 0
fi
classes=$(mktemp -d)
javac -nowarn -encoding UTF-8 -d "$classes" "$dir"/*.java || exit 1
java -cp "$classes" Server "$port" "$dir/data" > "/tmp/stub-server-$port.log" 2>&1 &
echo $! > "/tmp/stub-server-$port.pid"
for i in $(seq 100); do
    (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && exit 0
    sleep 0.1
done
echo "stand-in server did not start, see /tmp/stub-server-$port.log" >&2
exit 1
