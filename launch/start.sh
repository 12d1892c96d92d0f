#!/usr/bin/env bash
# The program's start: builds every bundle, then launches Equinox with the Neon workbench
# (application org.eclipse.ui.ide.workbench), DTP and the program's bundles on $DISPLAY, or on a
# private Xvfb when DISPLAY is empty. Configuration, workspace and log stay under launch/target/.
#   launch/start.sh          start the workbench; the terminal is its OSGi console
#   launch/start.sh --check  start it, wait for its window, save launch/target/workbench.png, check
#                            that every program bundle is ACTIVE and no program code threw, close it
# The program's bundles are installed lazy, as Eclipse plug-ins are; once the workbench window is
# up the console starts each of them, so their activators run with the workbench there. The log
# (launch/target/workbench.log) shows "Starting <bundle>" / "End starting <bundle>" for each
# activator, then `ss com.ibm` lists the bundles' states.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
OUT=$ROOT/launch/target
CHECK=false; [ "${1:-}" = --check ] && CHECK=true

# What the start needs from Debian: GTK 3 for SWT, X tools, and for a headless try Xvfb and a
# window manager (the workbench opens its window when the window manager activates it).
needs=()
ldconfig -p | grep -q 'libgtk-3\.so\.0' || needs+=(libgtk-3-0)
command -v xprop >/dev/null || needs+=(x11-utils)
command -v matchbox-window-manager >/dev/null || needs+=(matchbox-window-manager)
[ -n "${DISPLAY:-}" ] || command -v Xvfb >/dev/null || needs+=(xvfb)
$CHECK && { command -v import >/dev/null || needs+=(imagemagick); }
if [ ${#needs[@]} -gt 0 ]; then
  SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO=sudo
  $SUDO apt-get update -q && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q "${needs[@]}"
fi

# The bundles: every module jar of the reactor (nested modules too), then the workbench set (launch/pom.xml).
mvn -B -q package -DskipTests
mvn -B -q -f launch/pom.xml package
# The report engine's one jar on Maven Central is no working bundle: its manifest was rewritten after
# signing, it exports nothing, names no activator and its plugin.xml has no 3.2 header. Repack it:
# unsigned, every package exported, the rest of the workbench imported on demand, BIRT's core plug-in
# as activator (the engine in platform mode).
python3 - "$ROOT"/launch/target/plugins/org.eclipse.birt.runtime-*.jar <<'PY'
import re, sys, zipfile
jar = sys.argv[1]
src = zipfile.ZipFile(jar)
if 'Bundle-Activator' not in src.read('META-INF/MANIFEST.MF').decode():
    names = [n for n in src.namelist() if not re.match(r'META-INF/([^/]*\.(SF|RSA|DSA)|INDEX\.LIST|MANIFEST\.MF)$', n)]
    packages = sorted({n.rsplit('/', 1)[0].replace('/', '.') for n in names if n.endswith('.class') and '/' in n})
    manifest = ('Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.eclipse.birt.runtime;singleton:=true\n'
                'Bundle-Version: 4.6.0.v20160607\nBundle-Activator: org.eclipse.birt.core.internal.plugin.CorePlugin\n'
                'Bundle-ActivationPolicy: lazy\nRequire-Bundle: org.eclipse.core.runtime\nDynamicImport-Package: *\nExport-Package: ' + ',\n '.join(packages) + '\n')
    out = zipfile.ZipFile(jar + '.new', 'w', zipfile.ZIP_DEFLATED)
    out.writestr('META-INF/MANIFEST.MF', manifest)
    for n in names:
        data = src.read(n)
        if n == 'plugin.xml':
            data = data.replace(b'<plugin>', b'<?eclipse version="3.2"?><plugin>', 1)
        out.writestr(n, data)
    out.close()
    import os; os.replace(jar + '.new', jar)
PY

bsn() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' \
  | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; }
program=(); entries=(); osgi=""; launcher=""
while read -r jar; do
  case "$jar" in *-tests.jar|*-sources.jar) continue;; esac
  name=$(bsn "$jar"); [ -n "$name" ] || continue
  program+=("$name"); entries+=("reference:file:$jar")
done < <(find "$ROOT" -path "$ROOT/launch" -prune -o -path '*/target/*.jar' -print | grep '/target/[^/]*$' | sort)
for jar in "$OUT"/plugins/*.jar; do
  name=$(bsn "$jar"); [ -n "$name" ] || continue
  case "$name" in
    org.eclipse.osgi) osgi=$jar;;
    org.eclipse.equinox.launcher) launcher=$jar;;
    org.eclipse.equinox.common|org.eclipse.equinox.ds|org.eclipse.equinox.event)
      entries+=("reference:file:$jar@2:start");;
    org.eclipse.core.runtime|org.eclipse.equinox.console|org.apache.felix.gogo.runtime)
      entries+=("reference:file:$jar@start");;
    *) entries+=("reference:file:$jar");;
  esac
done

rm -rf "$OUT/configuration" "$OUT/workspace"; mkdir -p "$OUT/configuration"
printf 'org.eclipse.osgi/debug/bundleTime=true\n' > "$OUT/configuration/.options"
{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.java.profile=file:$ROOT/launch/JavaSE-17.profile"
  echo "osgi.java.profile.bootdelegation=override"
  echo "osgi.debug=$OUT/configuration/.options"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
  echo "osgi.instance.area=$OUT/workspace"
} > "$OUT/configuration/config.ini"

pids=()
cleanup() { for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done; }
trap cleanup EXIT
if [ -z "${DISPLAY:-}" ]; then
  n=99; while [ -e /tmp/.X11-unix/X$n ] || [ -e /tmp/.X$n-lock ]; do n=$((n+1)); done
  Xvfb :$n -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 & pids+=($!)
  export DISPLAY=:$n
  for _ in $(seq 50); do xprop -root >/dev/null 2>&1 && break; sleep 0.2; done
fi
if ! xprop -root _NET_SUPPORTING_WM_CHECK 2>/dev/null | grep -q 'window id'; then
  matchbox-window-manager -use_titlebar no >/dev/null 2>&1 & pids+=($!)
fi

rm -f "$OUT/console.in"; mkfifo "$OUT/console.in"
java -Dosgi.framework="file:$osgi" -jar "$launcher" -configuration "$OUT/configuration" \
  -data "$OUT/workspace" -consoleLog -console < "$OUT/console.in" > >(tee "$OUT/workbench.log") 2>&1 &
java=$!; pids+=($java)

# Console input: once the window (titled "<workspace> - <perspective>") is up, start the
# program's bundles and list them; then hand the terminal over, or (--check) take the
# screenshot and stop the workbench.
window_up() { xwininfo -root -tree 2>/dev/null | grep -aq '"workspace - '; }
console() {
  for _ in $(seq 180); do window_up && break; sleep 1; done
  sleep 2
  for name in "${program[@]}"; do echo "start $name"; sleep 0.5; done
  echo "start org.eclipse.birt.runtime"; sleep 1
  echo "ss com.ibm"
  echo "ss org.eclipse.birt.runtime"
  if $CHECK; then
    sleep 3
    import -window root "$OUT/workbench.png" >&2
    kill "$java"
  else
    cat <&3
  fi
}
exec 3<&0
console > "$OUT/console.in" & pids+=($!)
wait "$java" || true
sleep 1

if $CHECK; then
  bad=0
  for name in "${program[@]}"; do
    if grep -aEq "^[0-9]+[[:space:]]+ACTIVE[[:space:]]+${name}_" "$OUT/workbench.log"; then
      echo "ACTIVE   $name"
    else echo "NOT ACTIVE  $name"; bad=1; fi
  done
  if grep -anE '^[[:space:]]*at com\.ibm\.' "$OUT/workbench.log" | grep -v 'com\.ibm\.icu\.'; then
    echo "exceptions from the program's code: see $OUT/workbench.log"; bad=1
  fi
  [ -f "$OUT/workbench.png" ] && echo "screenshot: $OUT/workbench.png"
  exit $bad
fi
