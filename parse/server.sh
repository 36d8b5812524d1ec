#!/usr/bin/env bash
# Starts the game's Parse back end on this machine: PostgreSQL, then parse-server on
# 127.0.0.1:1337 mounted at /parse, and seeds the GameConstants row from game-constants.json
# when the class is empty. Installs what is missing first. Safe to run again while it runs.
set -euo pipefail
cd "$(dirname "$0")"

settings=../src/main/res/values/settings.xml
setting() { sed -n "s:.*name=\"$1\">\(.*\)</string>.*:\1:p" "$settings"; }
APP_ID=$(setting parse_app_id)
CLIENT_KEY=$(setting parse_client_key)
SERVER_URL=$(setting parse_server_url)
MASTER_KEY=teenpatti-master
DB_URI=postgres://teenpatti:teenpatti@127.0.0.1:5432/teenpatti

as_postgres() { if [ "$(id -u)" = 0 ]; then su postgres -c "$*"; else sudo -u postgres sh -c "$*"; fi; }
sudo_if_needed() { if [ "$(id -u)" = 0 ]; then "$@"; else sudo "$@"; fi; }

if ! command -v pg_ctlcluster >/dev/null || [ -z "$(ls /etc/postgresql 2>/dev/null)" ]; then
  sudo_if_needed apt-get -o DPkg::Lock::Timeout=600 update -qq
  sudo_if_needed env DEBIAN_FRONTEND=noninteractive apt-get -o DPkg::Lock::Timeout=600 install -y -qq postgresql >/dev/null
fi
version=$(ls /etc/postgresql | sort -n | tail -n 1)
sudo_if_needed pg_ctlcluster "$version" main start >/dev/null 2>&1 || true
for _ in $(seq 1 60); do as_postgres "pg_isready -q -h 127.0.0.1 -p 5432" && break; sleep 1; done
as_postgres "pg_isready -q -h 127.0.0.1 -p 5432" \
  || { tail -n 20 /var/log/postgresql/*.log >&2 || true; echo "PostgreSQL did not start" >&2; exit 1; }
as_postgres "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname='teenpatti'\"" | grep -q 1 \
  || as_postgres "psql -qc \"CREATE ROLE teenpatti LOGIN PASSWORD 'teenpatti'\""
as_postgres "psql -qtAc \"SELECT 1 FROM pg_database WHERE datname='teenpatti'\"" | grep -q 1 \
  || as_postgres "createdb -O teenpatti teenpatti"

[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund

health() { curl -fsS "${SERVER_URL}health" >/dev/null 2>&1; }
if ! health; then
  nohup node_modules/.bin/parse-server --appId "$APP_ID" --clientKey "$CLIENT_KEY" \
    --masterKey "$MASTER_KEY" --databaseURI "$DB_URI" --host 127.0.0.1 --port 1337 \
    --mountPath /parse --serverURL "$SERVER_URL" --allowClientClassCreation true \
    > server.log 2>&1 &
  for _ in $(seq 1 120); do health && break; sleep 1; done
  health || { cat server.log; echo "parse-server did not start" >&2; exit 1; }
fi

parse() {
  curl -fsS -H "X-Parse-Application-Id: $APP_ID" -H "X-Parse-Master-Key: $MASTER_KEY" \
    -H "Content-Type: application/json" "$@"
}
if parse "${SERVER_URL}classes/GameConstants?limit=1" | grep -q '"results":\[\]'; then
  parse -X POST --data @game-constants.json "${SERVER_URL}classes/GameConstants" >/dev/null
fi
echo "parse-server is up at $SERVER_URL"
