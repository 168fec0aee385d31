#!/bin/bash
# Stops the stand-in server that stubs/server/start.sh started and waits until it has ended.
# Usage: bash stubs/server/stop.sh [port]
port=${1:-18080}
pidfile="/tmp/stub-server-$port.pid"
if [ -f "$pidfile" ]; then
    pid=$(cat "$pidfile")
    kill "$pid" 2>/dev/null
    for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    rm -f "$pidfile"
fi
exit 0
