-- Stand-in host database (PostgreSQL) for the sender: only the tables and columns that the sender
-- and its stand-ins read or write. Reloading it is harmless (IF NOT EXISTS). No seed data.
-- Status columns: 0 waiting, 1 sent, 2 not sent. Template and log types: 1 diary event with a
-- patient, 2 doctor, 3 vaccination, 4 diary event without a patient, others SQL wizard templates.

CREATE TABLE IF NOT EXISTS configuration (
    name text PRIMARY KEY,
    value text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS clients (
    id serial PRIMARY KEY,
    name text NOT NULL DEFAULT '',
    email text NOT NULL DEFAULT '',
    mobile text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS patients (
    id serial PRIMARY KEY,
    name text NOT NULL DEFAULT '',
    alive boolean NOT NULL DEFAULT true
);

-- Doctor 0 is the administrator (insert it with an explicit id).
CREATE TABLE IF NOT EXISTS doctors (
    id serial PRIMARY KEY,
    name text NOT NULL DEFAULT '',
    email text NOT NULL DEFAULT '',
    mobile text NOT NULL DEFAULT ''
);

-- A channel is on when its state_ flag is set and due at its dt_ time.
CREATE TABLE IF NOT EXISTS diary_items (
    id serial PRIMARY KEY,
    id_client integer NOT NULL DEFAULT 0,
    id_patient integer NOT NULL DEFAULT 0,
    id_doctor integer,
    id_user integer NOT NULL DEFAULT 0,
    dt_event timestamp NOT NULL DEFAULT now(),
    state_email_client boolean NOT NULL DEFAULT false,
    state_email_doctor boolean NOT NULL DEFAULT false,
    state_sms_client boolean NOT NULL DEFAULT false,
    state_sms_doctor boolean NOT NULL DEFAULT false,
    dt_email_client timestamp,
    dt_email_doctor timestamp,
    dt_sms_client timestamp,
    dt_sms_doctor timestamp,
    sent_email_client integer NOT NULL DEFAULT 0,
    sent_email_doctor integer NOT NULL DEFAULT 0,
    sent_sms_client integer NOT NULL DEFAULT 0,
    sent_sms_doctor integer NOT NULL DEFAULT 0,
    ignore_welsano boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS vaccination_patient (
    id serial PRIMARY KEY,
    id_client integer NOT NULL DEFAULT 0,
    id_patient integer NOT NULL DEFAULT 0,
    id_doctor integer,
    user_id integer NOT NULL DEFAULT 0,
    dt_vaccination timestamp NOT NULL DEFAULT now(),
    state_email boolean NOT NULL DEFAULT false,
    state_sms boolean NOT NULL DEFAULT false,
    dt_email timestamp,
    dt_sms timestamp,
    sent_email integer NOT NULL DEFAULT 0,
    sent_sms integer NOT NULL DEFAULT 0,
    ignore_welsano boolean NOT NULL DEFAULT false
);

-- SQL wizard items: due from dt_created, sent with the templates of the given types.
CREATE TABLE IF NOT EXISTS sql_email_sms_queue (
    id serial PRIMARY KEY,
    client_id integer NOT NULL DEFAULT 0,
    patient_id integer NOT NULL DEFAULT 0,
    user_id integer NOT NULL DEFAULT 0,
    dt_created timestamp NOT NULL DEFAULT now(),
    send_email boolean NOT NULL DEFAULT false,
    send_sms boolean NOT NULL DEFAULT false,
    sent_email integer NOT NULL DEFAULT 0,
    sent_sms integer NOT NULL DEFAULT 0,
    template_email_id integer NOT NULL DEFAULT 0,
    template_sms_id integer NOT NULL DEFAULT 0,
    ignore_welsano boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS mailing_logs (
    id serial PRIMARY KEY,
    dt_created timestamp NOT NULL DEFAULT now(),
    user_id integer NOT NULL DEFAULT 0,
    status_id integer NOT NULL DEFAULT 0,
    type_id integer NOT NULL DEFAULT 0,
    dst_email text NOT NULL DEFAULT '',
    doctor_id integer NOT NULL DEFAULT -1,
    client_id integer NOT NULL DEFAULT -1,
    patient_id integer NOT NULL DEFAULT -1,
    note text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS sms_logs (
    id serial PRIMARY KEY,
    dt_created timestamp NOT NULL DEFAULT now(),
    user_id integer NOT NULL DEFAULT 0,
    status_id integer NOT NULL DEFAULT 0,
    type_id integer NOT NULL DEFAULT 0,
    dst_mobile text NOT NULL DEFAULT '',
    doctor_id integer NOT NULL DEFAULT -1,
    client_id integer NOT NULL DEFAULT -1,
    patient_id integer NOT NULL DEFAULT -1,
    note text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS mailing_templates (
    type_id integer PRIMARY KEY,
    name text NOT NULL DEFAULT '',
    title text NOT NULL DEFAULT '',
    body text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS sms_templates (
    type_id integer PRIMARY KEY,
    name text NOT NULL DEFAULT '',
    body text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS vetdis_smtp (
    id serial PRIMARY KEY,
    host text NOT NULL DEFAULT 'localhost',
    port integer NOT NULL DEFAULT 25,
    username text NOT NULL DEFAULT '',
    password text NOT NULL DEFAULT '',
    ssl boolean NOT NULL DEFAULT false,
    sender_email text NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS vetdis_sms (
    id serial PRIMARY KEY,
    public_key text NOT NULL DEFAULT '',
    private_key text NOT NULL DEFAULT '',
    sms_type text NOT NULL DEFAULT '',
    sms_version text NOT NULL DEFAULT '',
    sender_name text NOT NULL DEFAULT ''
);
