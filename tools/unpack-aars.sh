#!/usr/bin/env bash
# Usage: unpack-aars.sh <dir with *.aar> <aars out dir> <classes out dir>
# Extracts each AAR's classes.jar, libs/*.jar, res/, AndroidManifest.xml, R.txt into <aars out>/<name>/,
# then unzips all classes into <classes out> (target/classes: first on compile + test class path).
set -euo pipefail
src=$1; out=$2; classes=$3
mkdir -p "$out" "$classes"
stamp="$out/.stamp"
changed=0
for f in "$src"/*.aar; do
  n=$(basename "$f" .aar)
  d="$out/$n"
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; changed=1
  unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' 'assets/*' -d "$d" 2>/dev/null || true
done
if [ ! -f "$stamp" ] || [ "$changed" = 1 ]; then
  for j in "$out"/*/classes.jar "$out"/*/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' -d "$classes" 2>/dev/null || true
  done
  touch "$stamp"
fi
echo "unpack-aars: $(ls -d "$out"/*/ | wc -l) AARs, $(ls -d "$out"/*/res 2>/dev/null | wc -l) with res"
