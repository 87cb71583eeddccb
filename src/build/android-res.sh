#!/usr/bin/env bash
# Maven-only Android build step: AAR classes + aapt resource linking. No Gradle, no Android SDK.
# Run by exec-maven-plugin in generate-sources (see pom.xml), from the project base dir:
#   bash src/build/android-res.sh <basedir>
# in : target/aars.txt        ':'-separated .aar paths, compile/runtime scope (dependency:build-classpath)
#      target/aars-test.txt   ':'-separated .aar paths, test scope (androidx.test:monitor, ...)
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# out: target/aar/NN-name/, target/aar-test/NN-name/   each AAR unzipped
#      target/classes/        classes.jar (+ libs/*.jar) of every compile AAR, unzipped (=> compile + test class path)
#      target/test-classes/   classes.jar of every test-only AAR, unzipped (=> test class path only)
#      target/generated-sources/r/  R.java for the app package and every AAR package (same, final ids)
#      target/resources.ap_   resources.arsc + binary XML + manifest + assets: what Robolectric loads
# env: AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk)
set -euo pipefail
cd "${1:?usage: android-res.sh <basedir>}"
T=target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <dir>: unzip if present, else the JDK's jar tool
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else local z; z=$(realpath "$1"); (cd "$2" && jar xf "$z"); fi
}

unpack() { # unpack <list-file> <unpack-dir> <classes-dir>
  local list=$1 dir=$2 dest=$3 i=0 f d j
  rm -rf "$dir"; mkdir -p "$dir" "$dest"
  [ -s "$list" ] || return 0
  while IFS= read -r f; do
    i=$((i + 1)); d=$dir/$(printf '%02d' "$i")-$(basename "$f" .aar)
    extract "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$dest"; fi
    done
  done < <(tr ':' '\n' < "$list" | grep '\.aar$' | sort)
  rm -f "$dest/META-INF/MANIFEST.MF"   # every classes.jar brings one; not ours
}
unpack $T/aars.txt      $T/aar      $T/classes
unpack $T/aars-test.txt $T/aar-test $T/test-classes

# aapt v1: the FIRST -S wins, so app res goes first; each AAR res dir is an overlay (--auto-add-overlay
# adds the resources the app does not have). --extra-packages: an R.java per AAR package, same ids.
res_args=(-S src/main/res)
asset_args=(); [ -d src/main/assets ] && asset_args+=(-A src/main/assets)
pkgs=(com.drabetro.yangzhounews com.zt.player)   # R classes the code reads besides the app's and the AARs'
for d in $T/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=(); [ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r "${extra[@]}" \
  -F $T/resources.ap_
echo "android-res.sh: $(( ${#res_args[@]} / 2 )) res dirs linked, R.java for app + ${#pkgs[@]} AAR packages, $T/resources.ap_ written"
