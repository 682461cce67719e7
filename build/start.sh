#!/usr/bin/env bash
# Starts the app: its launcher under Robolectric as the host, with the backend stand-in of
# stubs/server; prints the texts of the screen it lands on and writes target/screenshot.png.
# Pass -Dstart.signedIn=true to start signed in.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -q -B -Dprepare initialize
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
