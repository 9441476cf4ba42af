#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs, puts their classes
# on the class path (target/classes), and makes the R classes and the resources package from
# src/main/res and the AARs' resources with Debian's aapt.
# Arguments: project dir, folder of the copied .aar files, R source output dir, build dir.
set -euo pipefail
base=$1 aars=$2 gen=$3 out=$4
mkdir -p "$gen" "$out/classes"
res_args=() packages=com.melnerix.androidpv:melnerix.si.btcommunication
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out/classes" && { unzip -qo "$jar" -x 'META-INF/*' || [ $? -eq 11 ]; })
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_"
