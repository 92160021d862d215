#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): unpacks the AARs Maven resolved (their
# classes into target/classes, test-only ones into target/test-classes), links the app's and the
# libraries' resources with Debian's aapt into R and target/android/resources.ap_, writes an R class
# for each library package from its R.txt, and Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
out=$target/android
mkdir -p "$aars" "$gen" "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp"

res_args=(-S "$base/src/main/res")
libraries=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
  dir=$aars/$(basename "$aar" .aar)
  dest=$target/classes
  case $aar in */androidx/test/*) dest=$target/test-classes ;; esac
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 does not read three aapt2 forms: rewrite them in the unpacked copies.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" \(name="android:[^"]*"\)#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$dest" > /dev/null; fi
    done
    touch "$dir/.unpacked"
  fi
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    libraries+=("$package=$dir/R.txt")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -A "$base/src/main/assets" \
  -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_"

# Each library's R holds the names of its own R.txt with the values of the app's merged R.txt.
for library in "${libraries[@]}"; do
  package=${library%%=*}
  file=$gen/${package//.//}/R.java
  if [ "$package" = com.belriza.irodori ]; then continue; fi
  mkdir -p "$(dirname "$file")"
  sort -k2,2 -s "${library#*=}" | awk -v package="$package" '
    FNR == NR { key = $2 " " $3; value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); merged[key] = value; next }
    FNR == 1 { print "package " package ";\n\npublic final class R {" }
    ($2 " " $3) in merged {
      if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      print "    public static final " $1 " " $3 " = " merged[$2 " " $3] ";"
    }
    END { if (type != "") print "  }"; print "}" }
  ' "$out/R.txt" - > "$file"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.belriza.irodori
EOF
