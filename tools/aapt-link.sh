#!/usr/bin/env bash
# Link app res + all AAR res with Debian's aapt (aapt1) against framework-res.apk.
# Usage: aapt-link.sh <basedir> <build dir> <app package> [<extra app packages, colon-separated>]
# Needs: apt-get install aapt android-framework-res ; target/aars/ filled by unpack-aars.sh
# Produces: <build>/generated-sources/r/**/R.java (app package + every AAR package),
#           <build>/resources.ap_ (binary resources for Robolectric),
#           <build>/test-classes/com/android/tools/test_config.properties
set -euo pipefail
base=$1; build=$2; pkg=$3; pkgs=${4:-}
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install android-framework-res" >&2; exit 1; }
command -v aapt >/dev/null || { echo "missing aapt: apt-get install aapt" >&2; exit 1; }
aars=$build/aars; clean=$build/aars-res
python3 "$base/tools/sanitize-aar-res.py" "$fw" "$aars" "$clean"
args=()
appres=$base/src/main/res
[ -d "$appres" ] && args+=(-S "$appres")
for d in "$aars"/*/; do
  n=$(basename "$d")
  case $n in com.android.support.*|android.arch.*) continue;; esac   # old support libs clash with androidx attrs
  [ -d "$clean/$n/res" ] && args+=(-S "$clean/$n/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs="$pkgs${pkgs:+:}$p"
  fi
done
gen=$build/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen"
assets=$base/src/main/assets; mkdir -p "$build/empty-assets"; [ -d "$assets" ] || assets=$build/empty-assets
aapt package -f -m --auto-add-overlay --custom-package "$pkg" --extra-packages "$pkgs" \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" -J "$gen" -F "$build/resources.ap_" -A "$assets" "${args[@]}"
# library code reads R.styleable.<S>_android_<attr> for framework attrs newer than framework-res
# (core 1.12: ColorStateListItem_android_lStar): alias each to the index of <S>_<attr>
python3 - "$clean/removed-styleable-attrs.txt" "$gen" <<'EOPY'
import os, re, sys
pairs = [l.split() for l in open(sys.argv[1]) if l.strip()]
for root, _, files in os.walk(sys.argv[2]):
    for f in files:
        if f != 'R.java': continue
        p = os.path.join(root, f); t = open(p).read(); o = t
        for st, a in pairs:
            if re.search(r'int %s_android_%s\s*=' % (st, a), t): continue
            t = re.sub(r'(\n(\s*)public static (final )?int %s_%s\s*=\s*(\d+);)' % (st, a),
                       r'\1\n\2public static \3int %s_android_%s = \4;' % (st, a), t)
        if t != o: open(p, 'w').write(t)
EOPY
cfg=$build/test-classes/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOP
android_resource_apk=$build/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_custom_package=$pkg
EOP
echo "aapt-link: $(find "$gen" -name R.java | wc -l) R classes, $(stat -c %s "$build/resources.ap_") bytes resources.ap_"
