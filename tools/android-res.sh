#!/usr/bin/env bash
# Android part of the Maven build; maven-antrun-plugin runs it in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aar-files/{main,test}.
#  1. unzip each AAR to target/aars/{main,test}/<group>.<artifact>-<version>/
#  2. unzip its classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. aapt (v1, Debian's) over src/main/res + every AAR's res/ -> target/app-resources.apk
#     (resources.arsc + binary manifest + assets, for Robolectric) and R.java for every
#     library package (target/generated-sources/aapt)
#  4. check the hand-written app R.java against aapt's ids, then drop aapt's app R.java
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")/.."

APP_PKG=com.fennovio.xblog
T=target
GEN=$T/generated-sources/aapt
APK=$T/app-resources.apk
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "android-res: no aapt; apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res: $FW missing; apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res: no unzip; apt-get install unzip" >&2; exit 1; }

# 1 + 2 ------------------------------------------------------------------------------
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out" "$T/aars/$scope"
  stamp=$T/aars/$scope/.unpacked
  listing=$(ls -l "$T/aar-files/$scope" 2>/dev/null || true)
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$listing" ] && [ -d "$out/androidx" -o "$scope" = test ]; then
    continue   # same AARs as last time and classes still there
  fi
  rm -rf "$T/aars/$scope"; mkdir -p "$T/aars/$scope"
  for jar in "$T/aar-files/$scope"/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$out"
  done
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aars/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' -d "$out"; fi
    done
  done
  echo "$listing" > "$stamp"
done

# 3 ----------------------------------------------------------------------------------
rm -rf "$GEN" "$T/aapt-res"
mkdir -p "$GEN" "$T/aapt-res"
res_args=(-S src/main/res)      # first -S wins: app resources override library ones
pkgs=()
for d in "$T"/aars/main/* "$T"/aars/test/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  has_res=false
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=true; fi
  # an R class only for libraries whose code can refer to one: non-empty R.txt (or no R.txt but res/)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && { [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && $has_res; }; }; then
    pkgs+=("$pkg")
  fi
  if $has_res; then
    r=$T/aapt-res/$(basename "$d")
    cp -r "$d/res" "$r"          # work on copies: the fix-ups below never touch the AARs
    res_args+=(-S "$r")
  fi
done

# framework-res.apk is Android 10 (API 29); attributes added later (e.g. android:lStar, API 31,
# in androidx.core's styleable ColorStateListItem) are unknown to aapt. In the library copies:
#  <attr name="android:X"/> in a styleable -> local attr android_X (keeps the R.styleable field
#    <Styleable>_android_X that library code reads; its value is just never set, as on API < 31),
#  <item name="android:X"> in a style -> dropped,  android:X="..." on an XML element -> dropped.
fw_attrs=$T/framework-attrs.txt
if [ ! -s "$fw_attrs" ]; then
  "$AAPT" dump resources "$FW" | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+' \
    | sed 's#.*attr/##' | sort -u > "$fw_attrs"
fi
used=$(grep -rhoE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=")' "$T/aapt-res" \
  | sed -E 's/^name="android:([^"]+)"$/\1/; s/^android:([A-Za-z0-9_]+)="$/\1/' | sort -u)
for a in $(comm -23 <(echo "$used") "$fw_attrs"); do
  echo "android-res: android:$a is newer than framework-res.apk; rewriting it in the library copies" >&2
  grep -rlE "android:$a\b" "$T/aapt-res" | while read -r f; do
    sed -i -E \
      -e "s#<attr name=\"android:$a\" */>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
      -e "/<item name=\"android:$a\"/d" \
      -e "s#[[:space:]]+android:$a=\"[^\"]*\"##g" "$f"
  done
done

# aapt2 accepts <id name="x"/>; aapt v1 only knows <item type="id" name="x"/>
grep -rlE '<id name=' "$T/aapt-res" | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g'

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$APK"

# 4 ----------------------------------------------------------------------------------
hand=src/main/java/${APP_PKG//.//}/R.java
gen=$GEN/${APP_PKG//.//}/R.java
ids() {  # prints type.name=0xid for every int constant of an R.java
  awk '/class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); c = substr($0, RSTART + 6, RLENGTH - 6) }
       /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/ {
         match($0, /int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+/); s = substr($0, RSTART + 4, RLENGTH - 4)
         gsub(/ /, "", s); split(s, kv, "="); print c "." kv[1] "=" tolower(kv[2]) }' "$1" | sort
}
if [ -f "$hand" ]; then
  bad=$(comm -23 <(ids "$hand") <(ids "$gen"))
  if [ -n "$bad" ]; then
    echo "android-res: $hand disagrees with aapt; pin these in res/values/public.xml:" >&2
    for b in $bad; do echo "  mine: $b   aapt: $(ids "$gen" | grep "^${b%%=*}=" || echo missing)" >&2; done
    exit 1
  fi
  rm "$gen"   # the hand-written one is compiled instead
fi
echo "android-res: $(ls "$T/aars/main" | wc -l) main + $(ls "$T/aars/test" | wc -l) test AARs, $(printf "%s\n" "${pkgs[@]}" | sort -u | wc -l) library R packages, $(du -h "$APK" | cut -f1) $APK"
