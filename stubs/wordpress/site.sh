#!/bin/bash
# Stand-in site: a local WordPress from Debian's packages, served by `php -S` on http://localhost:8080
# (the app's site_url), seeded with posts, and the mu-plugin the app needs. Stop: kill -- -$(cat /tmp/wp-php-server.pid)
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
apt-get update -q && apt-get install -y -q --no-install-recommends wordpress mariadb-server php-cli php-mysql php-gd
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS wordpress; CREATE USER IF NOT EXISTS wp@localhost IDENTIFIED BY 'wp'; GRANT ALL ON wordpress.* TO wp@localhost"
cat > /etc/wordpress/config-default.php <<'EOF'
<?php
define('DB_NAME', 'wordpress'); define('DB_USER', 'wp'); define('DB_PASSWORD', 'wp'); define('DB_HOST', 'localhost');
define('WP_HOME', 'http://localhost:8080');
define('WP_SITEURL', WP_HOME); define('WP_CONTENT_URL', WP_HOME . '/wp-content');
define('DISABLE_WP_CRON', true); define('WP_HTTP_BLOCK_EXTERNAL', true);
EOF
C=/var/lib/wordpress/wp-content; mkdir -p $C/mu-plugins && cat > $C/mu-plugins/site.php <<'EOF'
<?php
add_filter('rest_allow_anonymous_comments', '__return_true');
add_filter('wp_is_comment_flood', '__return_false', 11);
add_action('rest_api_init', fn() => register_rest_field('post', 'comment_count', ['schema' => ['type' => 'integer'],
  'get_callback' => fn($p) => (int) get_comments_number($p['id'])]));
EOF
ln -sfn $C/uploads /usr/share/wordpress/wp-content/uploads
php <<'EOF'
<?php
$_SERVER['HTTP_HOST'] = 'localhost:8080'; define('WP_INSTALLING', true);
require '/usr/share/wordpress/wp-load.php'; require_once ABSPATH . 'wp-admin/includes/upgrade.php';
if (is_blog_installed()) exit("already installed\n");
wp_install('Local Blog', 'admin', 'admin@example.com', true, '', 'admin'); wp_set_current_user(1);
update_option('permalink_structure', '/%postname%/'); delete_option('rewrite_rules');
update_option('uploads_use_yearmonth_folders', 0); wp_delete_post(1, true); // drop "Hello world!"
$cat = [wp_insert_term('News', 'category')['term_id'], wp_insert_term('Tutorials', 'category')['term_id']];
$up = wp_upload_dir(); $png = $up['path'] . '/featured.png';
$im = imagecreatetruecolor(64, 64); imagefill($im, 0, 0, imagecolorallocate($im, 30, 120, 200)); imagepng($im, $png);
file_put_contents($up['path'] . '/notes.txt', "Notes to download.\n");
$slugs = ['first-post', 'second-post', 'third-post', 'fourth-post'];
foreach ($slugs as $i => $slug) {
  $next = $slugs[($i + 1) % 4];
  $ids[] = wp_insert_post(['post_name' => $slug, 'post_title' => ucwords(str_replace('-', ' ', $slug)),
    'post_status' => 'publish', 'post_category' => [$cat[intdiv($i, 2)]], 'post_date' => '2024-01-0' . ($i + 1) . ' 10:00:00',
    'post_content' => "<p>Body of <strong>$slug</strong>.</p>\n"
      . '<p><img src="' . $up['url'] . '/featured.png"></p>'
      . "\n<p>Read <a href=\"" . home_url("/$next/") . "\">the $next</a> or <a href=\"https://example.com/\">example.com</a>, or get <a href=\"{$up['url']}/notes.txt\">the notes</a>.</p>"]);
}
$att = wp_insert_attachment(['post_mime_type' => 'image/png', 'post_title' => 'Featured', 'post_status' => 'inherit'], $png, $ids[0]);
set_post_thumbnail($ids[0], $att);
foreach ([['Alice', 'Great post!'], ['Bob', 'Thanks for sharing.']] as $i => [$who, $text])
  wp_insert_comment(['comment_post_ID' => $ids[0], 'comment_author' => $who, 'comment_approved' => 1,
    'comment_author_email' => strtolower($who) . '@example.com', 'comment_content' => $text]);
EOF
if ! curl -sf -o /dev/null http://localhost:8080/wp-json/; then
  PHP_CLI_SERVER_WORKERS=4 setsid nohup php -S 127.0.0.1:8080 -t /usr/share/wordpress > /tmp/wp-php-server.log 2>&1 &
  echo $! > /tmp/wp-php-server.pid
fi
for _ in $(seq 50); do curl -sf -o /dev/null http://localhost:8080/wp-json/ && break; sleep 0.2; done
curl -sf 'http://localhost:8080/wp-json/wp/v2/posts?_fields=id,slug'; echo
