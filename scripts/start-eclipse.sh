#!/bin/bash
# Starts the Eclipse 4.26 workbench (Debian's packages + eight Maven Central bundles) with the
# built plug-in installed, and opens each FILE in its editor.
#   usage: scripts/start-eclipse.sh [-data WORKSPACE] [FILE ...]
# Builds the plug-in first when its jar is missing or older than the sources. With no DISPLAY it
# starts Xvfb itself; it always starts a private dbus session (for the file opening). It waits
# until Eclipse exits and then stops what it started, and only that.
# Environment: VIPLUGIN_RUN_DIR  folder for pids, display, window id, ready mark and the OSGi
#                                configuration (default 002_viplugineclipse/target/eclipse-host/run)
#              VIPLUGIN_JAR      use this plug-in jar as it is (no build)
#              VIPLUGIN_PREFS    extra lines for the plugin customization file (preferences)
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
HOST=$ROOT/002_viplugineclipse/target/eclipse-host
WS=
FILES=()
while [ $# -gt 0 ]; do
  case $1 in
    -data) WS=$2; shift 2;;
    -h|--help) sed -n '2,11p' "$0"; exit 0;;
    *) FILES+=("$(realpath -m "$1")"); shift;;
  esac
done
WS=${WS:-$HOME/viplugin-workspace}
mkdir -p "$WS"; WS=$(realpath "$WS")
RUN=${VIPLUGIN_RUN_DIR:-$HOST/run}
mkdir -p "$RUN"; RUN=$(realpath "$RUN")
rm -f "$RUN"/{eclipse,xvfb,dbus}.pid "$RUN"/{display,dbus.addr,window.id,ready}
for t in java xdotool Xvfb dbus-daemon dbus-send python3; do
  command -v $t >/dev/null || { echo "start-eclipse: $t is missing; install the packages named in README.md" >&2; exit 1; }
done

# 1. the plug-in jar, built when missing or older than its sources
JAR=${VIPLUGIN_JAR:-$ROOT/002_viplugineclipse/target/com.welrirel.viplugineclipse_1.0.0.jar}
if [ -z "${VIPLUGIN_JAR:-}" ] && { [ ! -f "$JAR" ] || [ -n "$(cd "$ROOT" && find pom.xml 00*/pom.xml 00*/src/main \
    002_viplugineclipse/plugin.xml 002_viplugineclipse/META-INF 002_viplugineclipse/icons -newer "$JAR" 2>/dev/null | head -1)" ]; }; then
  echo "start-eclipse: building the plug-in (mvn -B -q -Dstyle.color=never package -DskipTests)"
  (cd "$ROOT" && mvn -B -q -Dstyle.color=never package -DskipTests)
fi
[ -f "$JAR" ] || { echo "start-eclipse: no plug-in jar $JAR" >&2; exit 1; }

# 2. the Maven Central bundles, fetched once
if [ "$(ls "$HOST"/bundles/*.jar 2>/dev/null | wc -l)" -lt 8 ]; then
  echo "start-eclipse: fetching the Eclipse bundles Debian lacks (mvn dependency:copy@eclipse-host)"
  (cd "$ROOT" && mvn -B -q -Dstyle.color=never -f 002_viplugineclipse/pom.xml dependency:copy@eclipse-host)
fi

# 3. config.ini; the OSGi cache goes when the bundle list or the plug-in jar changes
CFG=$RUN/configuration
python3 "$ROOT/scripts/gen-config.py" "$CFG.new" "$HOST"/bundles/*.jar "$JAR"
STAMP="$(cat "$CFG.new/config.ini") $(stat -c %Y.%s "$JAR")"
if [ "$STAMP" != "$(cat "$CFG/stamp" 2>/dev/null)" ]; then
  rm -rf "$CFG"; mv "$CFG.new" "$CFG"; echo "$STAMP" > "$CFG/stamp"
else
  rm -rf "$CFG.new"
fi
{ echo "org.eclipse.urischeme/skipAutoRegistration=true"; echo "${VIPLUGIN_PREFS:-}"; } > "$RUN/customization.ini"

# 4. a display and a private dbus session; stop on exit what was started here
ECLIPSE=; XVFB=; DBUS=
cleanup() {
  trap - EXIT INT TERM HUP
  for p in $ECLIPSE $XVFB $DBUS; do kill "$p" 2>/dev/null || true; done
  [ -z "$ECLIPSE" ] || for i in $(seq 51); do kill -0 "$ECLIPSE" 2>/dev/null || break; [ $i = 51 ] && kill -9 "$ECLIPSE"; sleep 0.2; done
}
trap cleanup EXIT
trap 'exit 143' INT TERM HUP
if [ -z "${DISPLAY:-}" ]; then
  for n in $(seq 100 199); do
    [ -e /tmp/.X$n-lock ] || [ -e /tmp/.X11-unix/X$n ] && continue
    Xvfb :$n -screen 0 1600x1000x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 < /dev/null &
    XVFB=$!
    for i in $(seq 50); do [ -e /tmp/.X11-unix/X$n ] || ! kill -0 $XVFB 2>/dev/null && break; sleep 0.1; done
    if kill -0 $XVFB 2>/dev/null && [ -e /tmp/.X11-unix/X$n ]; then export DISPLAY=:$n; break; fi
    XVFB=
  done
  [ -n "$XVFB" ] || { echo "start-eclipse: could not start Xvfb" >&2; exit 1; }
  echo $XVFB > "$RUN/xvfb.pid"
  echo "start-eclipse: no DISPLAY set, so started Xvfb on $DISPLAY (pid $XVFB); see it with: DISPLAY=$DISPLAY import -window root shot.png"
fi
echo "$DISPLAY" > "$RUN/display"
BUS=$(dbus-daemon --session --fork --print-address=1 --print-pid=1)
DBUS=$(echo "$BUS" | sed -n 2p); echo $DBUS > "$RUN/dbus.pid"
export DBUS_SESSION_BUS_ADDRESS=$(echo "$BUS" | sed -n 1p); echo "$DBUS_SESSION_BUS_ADDRESS" > "$RUN/dbus.addr"
export GDK_BACKEND=x11 NO_AT_BRIDGE=1

# 5. the workbench
L=$(ls /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar | head -1)
java -Xms256m -Xmx1024m -jar "$L" -configuration "$CFG" -data "$WS" -consoleLog -nosplash \
  -pluginCustomization "$RUN/customization.ini" -application org.eclipse.ui.ide.workbench < /dev/null &
ECLIPSE=$!; echo $ECLIPSE > "$RUN/eclipse.pid"
echo "start-eclipse: Eclipse pid $ECLIPSE, workspace $WS"
W=
for i in $(seq 600); do
  W=$(xdotool search --onlyvisible --pid $ECLIPSE --name "^$(basename "$WS") - " 2>/dev/null | head -1) && [ -n "$W" ] && break
  kill -0 $ECLIPSE 2>/dev/null || { echo "start-eclipse: Eclipse ended before its window showed" >&2; exit 1; }
  sleep 0.2
done
[ -n "$W" ] || { echo "start-eclipse: no workbench window after 120 s" >&2; exit 1; }
echo $W > "$RUN/window.id"
[ -z "$XVFB" ] || xdotool windowsize --sync $W 1600 1000 || true
for f in "${FILES[@]}"; do
  dbus-send --session --print-reply --dest=org.eclipse.swt.SWT /org/eclipse/swt org.eclipse.swt.FileOpen \
    "array:string:$f" > /dev/null || echo "start-eclipse: could not ask Eclipse to open $f" >&2
done
touch "$RUN/ready"
set +e
wait $ECLIPSE
RC=$?
ECLIPSE=
exit $RC
