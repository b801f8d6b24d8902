#!/usr/bin/env bash
# Starts the stub server (stubs/server: the app's servers on 127.0.0.1 ports 80 and 443), runs the
# given command, then stops the server. Run as root: the ports are below 1024.
cd "$(dirname "$0")/.." || exit 1
java stubs/server/StubServer.java &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 1 150); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    sleep 0.2
done
"$@"
