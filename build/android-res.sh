#!/usr/bin/env bash
# Unpacks the AndroidX/Material AARs that Maven copied to target/aar, puts their classes into
# target/classes, and compiles all resources with Debian's aapt into R classes and target/resources.ap_.
set -euo pipefail
target=target
out=$target/aar-unpacked
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=(com.zalrolix.mydeaslib com.zalrolix.fplib com.alnoro.wrenda.commonlibrary com.viewpagerindicator)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    values=$dir/res/values/values.xml
    [ -f "$values" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$values"
    # this aapt resolves no forward @id references in layouts: declare the AAR's ids up front
    if [ -f "$dir/R.txt" ] && grep -q '^int id ' "$dir/R.txt"; then
      mkdir -p "$dir/res/values"
      { echo '<resources>'; sed -n -E 's/^int id ([A-Za-z0-9_]+) .*/<item type="id" name="\1"\/>/p' "$dir/R.txt"; echo '</resources>'; } > "$dir/res/values/aar_ids.xml"
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
