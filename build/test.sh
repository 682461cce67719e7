#!/usr/bin/env bash
# Builds the app and runs every test, on a clean machine too: installs Debian's aapt and the
# framework resources it links against when they are missing, then unpacks the AARs (a Maven run
# of its own, see pom.xml) and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -q -B -Dprepare initialize
mvn -B test "$@"
