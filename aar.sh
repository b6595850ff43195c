#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied into
# target/aars (classes into target/classes) and target/test-aars (into target/test-classes), then
# has Debian's aapt make R for the app and every AAR, and target/app.ap_ for Robolectric.
set -euo pipefail
cd target
mkdir -p classes test-classes generated-sources/r
res=() pkgs=()
for aar in aars/*.aar test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir=aar/$(basename "$aar" .aar) out=$PWD/classes
  [[ $aar == test-aars/* ]] && out=$PWD/test-classes
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../../$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [[ $aar == aars/* ]] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F app.ap_
