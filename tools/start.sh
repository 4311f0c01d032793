#!/usr/bin/env bash
# Runs the app under Robolectric with the server stand-in: tools/start.sh [step...]
# Steps: route:/group/Name?key=value  type:viewId=text  click:viewId  back  wait:SECONDS
# (type:viewId=@sms:86:MOBILE types the code the server stand-in last sent to that phone)
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/test-classes/zalverio/host/AppRunner.class ] || [ -n "$(find src stubs -newer target/test-classes/zalverio/host/AppRunner.class -type f | head -n 1)" ]; then
  mvn -B -q test-compile
fi
if [ ! -s target/host-classpath.txt ] || [ pom.xml -nt target/host-classpath.txt ]; then
  mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt
fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar-classes:$(cat target/host-classpath.txt)" \
  zalverio.host.AppRunner "$@"
