#!/bin/bash
# Starts the backend stand-in (stubs/server.py), then the app's launcher activity under Robolectric, the
# app's host here, with BaseConfig.apiHost pointed at the stand-in; prints the app's log until MainActivity.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8091}
python3 stubs/server.py "$PORT" &
trap 'kill $!' EXIT
sleep 1
mvn -B -q test -Dtest=StartApp -DapiHost="http://127.0.0.1:$PORT"
