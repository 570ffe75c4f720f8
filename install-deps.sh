#!/bin/sh
# Debian packages the build needs: aapt v1 (10.0.0+r36) and the API 29 framework-res.apk it links against.
set -e
command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ] && exit 0
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq --no-install-recommends aapt android-framework-res >/dev/null
