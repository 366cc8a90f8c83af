mkdir -p %1$s/wifi
cp -rf /data/vendor/wifi/wpa_supplicant %1$s/wifi
