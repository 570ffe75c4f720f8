#!/bin/sh
# The start command: builds the app and boots it under Robolectric from its launcher activity,
# printing each screen's texts and writing target/screen.png. Optional: an activity class name and
# key=value string extras, to open that activity instead (like `am start`).
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp target/test-classes:target/classes:$(cat target/cp.txt) com.zalratec.hailiangxs.LaunchApp "$@"
