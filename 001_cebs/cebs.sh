#!/bin/bash
# Starts the CEBS SIFT Study Builder from the product folder that `mvn package` lays out
# (001_cebs/target/product), under Xvfb where there is no display. Arguments go to Equinox.
D=$(cd "$(dirname "$0")" && pwd)
if [ -z "$DISPLAY" ]; then exec xvfb-run -a -s "-screen 0 1280x1024x24" "$D/cebs.sh" "$@"; fi
cd "$D/target/product" || exit 1
P=$(pwd)
exec java -jar plugins/org.eclipse.equinox.launcher.jar -configuration "file:$P/configuration/" -data "file:$P/workspace/" -consoleLog "$@"
