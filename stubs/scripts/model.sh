#!/bin/sh
# Stands in for the model service wrapper /opt/quatalix/scripts/model.sh that 005 MlModelController
# /api/mlModel/train starts (setting model.script.path). It takes the options
# -t type -a action -p params -m model -l language -i instance id and the environment variables
# data, model, type, id, language, params, action, and records the run: it writes
# $MODEL_RUNS_DIR (default ./data/standin/models)/<model>/<id>/run.properties with the options, the
# data and, when data names a readable file, its number of records (lines after the header).
while getopts "t:a:p:m:l:i:" opt; do
  case $opt in
    t) o_type=$OPTARG ;;
    a) o_action=$OPTARG ;;
    p) o_params=$OPTARG ;;
    m) o_model=$OPTARG ;;
    l) o_language=$OPTARG ;;
    i) o_id=$OPTARG ;;
    *) echo "usage: $0 -t type -a action -p params -m model -l language -i id" >&2; exit 2 ;;
  esac
done
o_model=${o_model:-$model}
o_id=${o_id:-$id}
if [ -z "$o_model" ] || [ -z "$o_id" ]; then
  echo "model.sh: model (-m) and instance id (-i) are required" >&2
  exit 2
fi
dir="${MODEL_RUNS_DIR:-./data/standin/models}/$o_model/$o_id"
mkdir -p "$dir" || exit 1
records=""
if [ -n "$data" ] && [ -r "$data" ]; then
  records=$(($(wc -l < "$data") - 1))
fi
{
  echo "type=${o_type:-$type}"
  echo "action=${o_action:-$action}"
  echo "params=${o_params:-$params}"
  echo "model=$o_model"
  echo "language=${o_language:-$language}"
  echo "id=$o_id"
  echo "data=$data"
  echo "records=$records"
  echo "finished=$(date -u +%Y-%m-%dT%H:%M:%SZ)"
} > "$dir/run.properties"
echo "model.sh: ${o_action:-$action} of model $o_model (instance $o_id, ${o_language:-$language}) recorded in $dir/run.properties"
